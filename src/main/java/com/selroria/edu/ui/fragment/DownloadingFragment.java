/*
 * Lists downloads in progress and turns taps into start or stop requests, posted as DownloadEvent
 * on the default EventBus. The list adapter is rebuilt on every resume and registered as the SDK
 * DownloadManager's status listener. A confirmed long press deletes the stored OwnDownloadInfo
 * record, posts COMPLETED, then deletes the SDK download.
 */
package com.selroria.edu.ui.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.calvelia.sdk.DownloadInfo;
import com.calvelia.sdk.DownloadManager;
import com.selroria.edu.R;
import com.selroria.edu.base.BaseFragment;
import com.selroria.edu.database.DatabaseManager;
import com.selroria.edu.database.OwnDownloadInfo;
import com.selroria.edu.database.OwnDownloadInfoDao;
import com.selroria.edu.entity.DownloadEvent;
import com.selroria.edu.ui.adapter.DownloadingAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * 下载中的fragment
 */

public class DownloadingFragment extends BaseFragment implements AdapterView.OnItemLongClickListener {

  @BindView(R.id.downloading_list_view)
  ListView downloadingListView;
  @BindView(R.id.null_text)
  TextView nullText;
  private DownloadingAdapter adapter;
  @Override
  protected int getLayoutId() {
    return R.layout.fragment_downloading;
  }

  @Override
  protected void initViews() {

  }

  @Override
  protected void initData() {

  }

  @Override
  public void onResume() {
    super.onResume();
    // The adapter is rebuilt on every resume rather than once in initViews. It is then passed to
    // the SDK's status-change setter, so the listener registered there is the adapter now attached
    // to the list.
    adapter = new DownloadingAdapter(getActivity());
    downloadingListView.setAdapter(adapter);
    downloadingListView.setEmptyView(nullText);
    DownloadManager.setOnDownloadStatusChangedListener(adapter);
  }

  @Override
  protected void initListeners() {
    // These listeners are set once, but both handlers read the adapter field, so they use the
    // adapter from the latest resume.
    downloadingListView.setOnItemClickListener(this);
    downloadingListView.setOnItemLongClickListener(this);
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    DownloadInfo downloadInfo = adapter.getDownloadInfo(position);

    // Status 3 posts STOP; every other status posts START.
    switch (downloadInfo.getStatus()) {
      case 3:
        EventBus.getDefault().post(new DownloadEvent(downloadInfo, DownloadEvent.STOP));
        break;
      default:
        EventBus.getDefault().post(new DownloadEvent(downloadInfo, DownloadEvent.START));
        break;
    }
  }

  @Override
  public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
    // The long-pressed row's download, taken now: the list can change while the dialog is open.
    final DownloadInfo downloadInfo = adapter.getDownloadInfo(position);
    // Tapping outside the dialog or pressing the negative button closes it and leaves the download
    // and its record untouched.
    new AlertDialog.Builder(getActivity())
            .setTitle("操作")
            .setMessage("确认删除？")
            .setPositiveButton("删除", new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                OwnDownloadInfoDao downloadingDao = DatabaseManager.getInstance().refreshDaoSession().getOwnDownloadInfoDao();
                QueryBuilder<OwnDownloadInfo> queryBuilder = downloadingDao.queryBuilder();
                // unique() gives the single record stored for this download id, or null when none
                // exists, and throws if several match.
                OwnDownloadInfo own = queryBuilder.where(OwnDownloadInfoDao.Properties.downloadId.eq((downloadInfo.getId()))).build().unique();
                downloadingDao.delete(own);

                // COMPLETED, which frees the download's place in the queue, is posted after the
                // stored record is deleted and before the SDK download is deleted.
                EventBus.getDefault().post(new DownloadEvent(downloadInfo, DownloadEvent.COMPLETED));

                DownloadManager.delete(downloadInfo.getId());
                Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_SHORT).show();
              }
            })
            .setNegativeButton("取消", null)
            .show()
            .setCanceledOnTouchOutside(true);
    // Returning true consumes the long press, so no item click follows it.
    return true;
  }
}
