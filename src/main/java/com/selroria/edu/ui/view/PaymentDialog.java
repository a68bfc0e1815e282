/*
 * Bottom-sheet dialog that shows a recharge or order summary and pays for it. Pressing pay posts
 * to the order-pay endpoint, and a successful reply finishes the host activity. When the reply
 * says the balance is insufficient and the pay type is ALIPAY, the dialog fetches Alipay settings
 * and builds and signs an order string. It then runs the Alipay SDK on a worker thread and parses
 * the result in a Handler, and a successful payment is reported to the pay-result endpoint.
 * payResultEntity and alipayInfoEntity come from the first two requests, and both must be set
 * before payWithAlipay runs.
 */
package com.selroria.edu.ui.view;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import okhttp3.Call;

import com.selroria.edu.R;
import com.selroria.edu.entity.PublicEntity;
import com.selroria.edu.entity.PublicEntityCallback;
import com.selroria.edu.entity.RefreshEvent;
import com.selroria.edu.tools.ApiUrls;
import com.selroria.edu.tools.SpUtil;
import com.selroria.edu.tools.ToastUtils;
import com.selroria.edu.tools.crypto.PayResult;
import com.selroria.edu.tools.crypto.RsaSigner;
import com.selroria.edu.ui.activity.PaySuccessActivity;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;

public class PaymentDialog extends DialogFragment {
    /**
     * Read from the entity when the pay button is pressed, not when the dialog is created.
     */
    private int orderId;
    private int userId;
    /**
     * Set from the arguments on the recharge path. On the order path it stays null until the pay
     * button copies it from the entity.
     */
    private String payType;
    /**
     * True for a recharge and false for an order. It decides which entity fields fill the summary
     * and where payType comes from.
     */
    private boolean isPayment;
    /**
     * Amount left to pay after the balance. It is read in onCreateView and later sent as total_fee
     * in the Alipay order string.
     */
    private String bankAmount;
    private float currentPrice;

    private PublicEntity publicEntity;
    /**
     * Reply from the order-pay request. Its out_trade_no and orderNo feed buildOrderInfo and
     * submitOrder.
     */
    private PublicEntity payResultEntity;
    /**
     * Alipay settings reply. It supplies the partner ID, seller account and signing key.
     */
    private PublicEntity alipayInfoEntity;

    /**
     * Factory for the recharge page, where the caller fixes the pay type.
     */
    public static PaymentDialog newPaymentInstance(boolean isPayment, PublicEntity entity, String payType) {
        PaymentDialog dialog = new PaymentDialog();
        Bundle bundle = new Bundle();
        bundle.putBoolean("PaymentDialog.isPayment", isPayment);
        bundle.putSerializable("PaymentDialog.publicEntity", entity);
        bundle.putString("PaymentDialog.payType", payType);
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * Factory for an order page. isPayment and payType are not stored, so onCreate reads false and
     * null for them.
     */
    public static PaymentDialog newInstanceWithPrice(PublicEntity entity, float currentPrice) {
        PaymentDialog dialog = new PaymentDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable("PaymentDialog.publicEntity", entity);
        bundle.putFloat("PaymentDialog.currentPrice", currentPrice);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(true);
        Bundle arguments = getArguments();
        if (arguments != null) {
            isPayment = arguments.getBoolean("PaymentDialog.isPayment", false);
            publicEntity = (PublicEntity) arguments.getSerializable("PaymentDialog.publicEntity");
            payType = arguments.getString("PaymentDialog.payType");
            // A missing currentPrice reads as 0, which is the case on the recharge path.
            currentPrice=arguments.getFloat("PaymentDialog.currentPrice");
        }

        // -1 when no user id has been stored.
        userId = (int) SpUtil.get(getActivity(), "userId", -1 );
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_payment, container, false);
        TextView order_number = (TextView) view.findViewById(R.id.order_number);
        TextView course_price = (TextView) view.findViewById(R.id.course_price);
        TextView account_money = (TextView) view.findViewById(R.id.account_money);
        TextView need_pay = (TextView) view.findViewById(R.id.need_pay);
        TextView promptly_pay = (TextView) view.findViewById(R.id.promptly_pay);

        //充值页的数据
        if (isPayment) {
            // A recharge shows its request id and the entity's amount. The order branch below
            // shows the order number and the price passed to the factory.
            order_number.setText(publicEntity.getEntity().getRequestId() );
            bankAmount = publicEntity.getEntity().getBankAmount();
            course_price.setText("￥" + publicEntity.getEntity().getAmount());
            account_money.setText("￥" + publicEntity.getEntity().getBalance());
            need_pay.setText("￥" + bankAmount);
        } else {
            //订单页的数据
            order_number.setText(publicEntity.getEntity().getOrderNo());
            bankAmount = publicEntity.getEntity().getBankAmount();
            course_price.setText("￥" + currentPrice);
            account_money.setText("￥" + publicEntity.getEntity().getBalance());
            need_pay.setText("￥" + bankAmount);
        }

        promptly_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order id and, for orders, the pay type are read at click time from the same
                // argument entity.
                orderId = publicEntity.getEntity().getOrderId();
                if (!isPayment) {
                    payType = publicEntity.getEntity().getPayType();
                }
                requestPay(userId, orderId, payType);
            }
        });
        return view;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The custom style has no title, is pinned to the bottom of the screen and fills the
        // width.
        Dialog dialog = new Dialog(getActivity(), R.style.PaymentDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_payment);
        dialog.setCanceledOnTouchOutside(true);
        Window win = dialog.getWindow();
        WindowManager.LayoutParams params = win.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;

        win.setAttributes(params);
        return dialog;
    }


    /**
     * Posts the user, order and pay type to the order-pay endpoint. The reply either finishes the
     * host activity or starts the Alipay flow.
     */
    private void requestPay(int UserId, int OrderId, final String Paytype) {
        Map<String, String> map = new HashMap<>();
        map.put("userId", String.valueOf(UserId));
        map.put("orderId", String.valueOf(OrderId));
        map.put("payType", Paytype);

        showLoadingDialog();
        OkHttpUtils.post().params(map).url(ApiUrls.ORDER_PAY_URL).build().execute(new PublicEntityCallback() {
            @Override
            public void onResponse(PublicEntity response, int id) {
                handleResponse((PublicEntity) response, id);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.showToast(getActivity(), "加载失败");
            }

            public void handleResponse(PublicEntity response, int id) {
                //请求判断
                boolean empty = TextUtils.isEmpty(response.toString());
                try {
                    if (!empty) {
                        // Kept for later, because payWithAlipay and the Handler both read numbers
                        // from this reply.
                        payResultEntity = response;
                        dismissLoadingDialog();
                        String message = response.getMessage();
                        if (response.isSuccess()) {
                            ToastUtils.showToast(getActivity(), message);
                            // Tells EventBus subscribers to refresh before the host activity
                            // closes.
                            EventBus.getDefault().post( new RefreshEvent ( true ) );
                            //充值页面的返回
                            getActivity().finish();
                        } else {
                            // Only this exact insufficient-balance message starts Alipay, and only
                            // when the pay type is ALIPAY. With that message and any other pay
                            // type, nothing is shown.
                            if ("用户账户余额不足！".equals(message)) {
                                if ("ALIPAY".equals(Paytype)) {
                                    queryAlipayInfo();
                                }
                            } else {
                                ToastUtils.showToast(getActivity(), message);
                            }
                        }

                    }
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * Fetches the Alipay settings. On success with pay type ALIPAY, it goes on to build, sign and
     * launch the payment.
     */
    private void queryAlipayInfo() {

        showLoadingDialog();
        OkHttpUtils.get().url(ApiUrls.ALIPAY_CONFIG_URL).build().execute(new PublicEntityCallback() {
            @Override
            public void onResponse(PublicEntity response, int id) {
                handleResponse((PublicEntity) response, id);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.showToast(getActivity(), "加载失败");
            }

            public void handleResponse(PublicEntity response, int id) {
                //请求判断
                boolean empty = TextUtils.isEmpty(response.toString());
                try {
                    if (!empty) {
                        dismissLoadingDialog();
                        // Stored before the success check because signContent and buildOrderInfo
                        // read the key and account fields from it.
                        alipayInfoEntity = response;
                        if (response.isSuccess()) {
                            if ("ALIPAY".equals(payType)) {
                                payWithAlipay();
                            }
                        } else {
                            ToastUtils.showToast(getActivity(), "系统繁忙,请稍后在试！");
                        }
                    }
                } catch (Exception e) {

                }
            }
        });

    }

    private ProgressDialog progressDialog = null;

    /**
     * Only one loading dialog exists at a time; a call while the field is non-null does nothing.
     */
    private void showLoadingDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("请稍后...");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }
    }

    /**
     * The field is cleared only when the dialog was showing, so the next show call creates a fresh
     * dialog.
     */
    private void dismissLoadingDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Reports the Alipay result (trade number and fee parsed from the SDK reply) to the pay-result
     * endpoint. The host activity closes either way, and success also opens PaySuccessActivity.
     */
    private void submitOrder(int UserId, String totalFee, String outTradeNo, String payType, String OrderNo) {
        Map<String, String> map = new HashMap<>();
        map.put("userId", String.valueOf(UserId));
        map.put("totalFee", totalFee);
        map.put("outTradeNo", outTradeNo);
        map.put("payType", payType);
        map.put("orderNo", OrderNo);
        map.put("payForm", "Android");

        showLoadingDialog();
        OkHttpUtils.post().params(map).url(ApiUrls.PAY_RESULT_URL).build().execute(new PublicEntityCallback() {
            @Override
            public void onResponse(PublicEntity response, int id) {
                handleResponse((PublicEntity) response, id);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.showToast(getActivity(), "加载失败");
            }

            public void handleResponse(PublicEntity response, int id) {
                //请求判断
                boolean empty = TextUtils.isEmpty(response.toString());
                try {
                    if (!empty) {
                        dismissLoadingDialog();
                        String message = response.getMessage();
                        if (response.isSuccess()) {
                            getActivity().finish();
                            ToastUtils.showToast(getActivity(), message);
                            Intent intent = new Intent(getActivity(), PaySuccessActivity.class);
                            startActivity(intent);
                        } else {
                            ToastUtils.showToast(getActivity(), message);
                            getActivity().finish();
                        }
                    }
                } catch (Exception e) {

                }
            }
        });
    }


    /**
     * Needs payResultEntity and alipayInfoEntity to be set already, since the order string and the
     * signature are built from them.
     */
    private void payWithAlipay() {
        String orderInfo = buildOrderInfo(payResultEntity.getEntity().getOut_trade_no(), payResultEntity.getEntity().getOrderNo(), bankAmount);

        String sign = signContent(orderInfo);
        try {
            // Percent-encodes the signature so its characters cannot break the quoted key=value
            // string.
            sign = URLEncoder.encode(sign, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Result shape: partner="..."&...&return_url="m.alipay.com"&sign="..."&sign_type="RSA".
        final String payInfo = orderInfo + "&sign=\"" + sign + "\"&"
                + signTypeParam();

        // The SDK call runs on a new thread, and its result string goes to the handler as message
        // what 1.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造支付对象
                com.alipay.sdk.app.b_2 alipay = new com.alipay.sdk.app.b_2(getActivity());
                // 调用支付接口，获取支付结果
                String result = alipay.a(payInfo);
                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }


    /**
     * Created when the fragment is constructed, so messages are handled on that thread's looper,
     * where the toasts and the follow-up request run.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {

                        // The result echoes the signed order string. Example:
                        // ...&out_trade_no="031514302512345"&subject=... yields 031514302512345;
                        // total_fee is cut the same way, between its quote and "&notify_url.
                        String tradeNoPart = resultInfo.split("out_trade_no=\"")[1];
                        String outTradeNo = tradeNoPart.split("\"&subject")[0];


                        String totalFeePart = resultInfo.split("total_fee=\"")[1];
                        String totalFee = totalFeePart.split("\"&notify_url")[0];

                        // Sends the locally generated trade number and the fee Alipay confirmed,
                        // together with the server's order number.
                        submitOrder(userId, totalFee, outTradeNo, payType, payResultEntity.getEntity().getOrderNo());

                    } else {
                        // “8000”代表支付结果还在等待确认
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(getActivity(), "支付结果确认中", Toast.LENGTH_SHORT).show();

                        } else {
                            // 其他值就判断为支付失败
                            Toast.makeText(getActivity(), "支付失败", Toast.LENGTH_SHORT).show();

                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }

        ;
    };


    /**
     * Builds the quoted key=value order string. The server's out_trade_no goes into subject and a
     * freshly generated number into out_trade_no. The parameter order matters because the Handler
     * splits the reply on "&subject and "&notify_url.
     */
    private String buildOrderInfo(String out_trade_no, String bodyInfo, String totalFee) {

        // 签约合作者身份ID
        String orderInfo = "partner=\"" + alipayInfoEntity.getEntity().getAlipaypartnerID() + "\"";
        // 签约卖家支付宝账号
        orderInfo += "&seller_id=\"" + alipayInfoEntity.getEntity().getSellerEmail() + "\"";

        // 商户网站唯一订单号
        orderInfo += "&out_trade_no=\"" + generateOutTradeNo() + "\"";

        // 商品名称
        orderInfo += "&subject=\"" + out_trade_no + "\"";

        // 商品详情
        orderInfo += "&body=\"" + bodyInfo + "\"";

        // 宝贝总金额
        orderInfo += "&total_fee=\"" + totalFee + "\"";

        // 服务器异步通知页面路径
        orderInfo += "&notify_url=\"" + ApiUrls.BASE_URL + "mobile/order/alipay/back/1\"";

        // 服务接口名称， 固定值
        orderInfo += "&service=\"mobile.securitypay.pay\"";

        // 支付类型， 固定值
        orderInfo += "&payment_type=\"1\"";

        // 参数编码， 固定值
        orderInfo += "&_input_charset=\"utf-8\"";

        // 设置未付款交易的超时时间：30分钟
        orderInfo += "&it_b_pay=\"30m\"";

        // 支付宝处理完请求后，当前页面跳转到商户指定页面的路径
        orderInfo += "&return_url=\"m.alipay.com\"";

        return orderInfo;
    }

    /**
     * 生成商户订单号
     */

    private String generateOutTradeNo() {
        // Ten date digits plus a random int, cut to 15 characters. Example: 0315143025 plus
        // -123456789 gives 0315143025-1234.
        SimpleDateFormat dateFormatter = new SimpleDateFormat("MMddHHmmss", Locale.getDefault());
        Date date = new Date();
        String key = dateFormatter.format(date);
        Random r = new Random();
        key = key + r.nextInt();
        key = key.substring(0, 15);
        return key;
    }


    /**
     * sign the order info. 对订单信息进行签名
     *
     * @param content 待签名订单信息
     */
    private String signContent(String content) {
        //商户私钥
        return RsaSigner.sign(content, alipayInfoEntity.getEntity().getPrivatekey());
    }


    /**
     * get the sign type we use. 获取签名方式
     */
    private String signTypeParam() {
        // Appended after the sign parameter; it names RSA as the algorithm used by signContent.
        return "sign_type=\"RSA\"";
    }


}
