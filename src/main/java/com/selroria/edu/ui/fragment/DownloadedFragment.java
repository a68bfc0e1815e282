/*
 * Lists finished downloads and lets the user open or delete them. Each row's SDK DownloadInfo is
 * matched by download id to a stored OwnDownloadInfo record. Tapping a record typed VIDEO starts
 * the local player with its url, name and type. A confirmed long press deletes the record, the SDK
 * download and the row. The adapter is reloaded on every resume, and initViews also passes it to
 * DownloadingAdapter.
 */
package com.selroria.edu.ui.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.selroria.edu.ui.activity.LocalPlay96KVideoActivity;
import com.selroria.edu.ui.adapter.DownloadedAdapter;
import com.selroria.edu.ui.adapter.DownloadingAdapter;

import org.greenrobot.greendao.query.QueryBuilder;

public class DownloadedFragment extends BaseFragment implements AdapterView.OnItemLongClickListener {

  @BindView(R.id.downloaded_list_view)
  ListView downloadedListView;
  @BindView(R.id.null_text)
  TextView nullText;
  private DownloadedAdapter adapter;
  @Override
  protected int getLayoutId() {
    return R.layout.fragment_downloaded;
  }

  @Override
  protected void initViews() {
    adapter = new DownloadedAdapter(getActivity());
    downloadedListView.setAdapter(adapter);
    downloadedListView.setEmptyView(nullText);
    // Passes this list's adapter to DownloadingAdapter's static setListener, which links the
    // downloading side to this list.
    DownloadingAdapter.setListener(adapter);
  }

  @Override
  public void onResume() {
    super.onResume();
    // adapter stays null until initViews has run; after that, each return to the foreground
    // reloads the list's contents.
    if (adapter != null)
      adapter.reload();
  }

  @Override
  protected void initData() {

  }

  @Override
  protected void initListeners() {
    downloadedListView.setOnItemClickListener(this);
    downloadedListView.setOnItemLongClickListener(this);
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    final DownloadInfo downloadInfo = adapter.getDownloadInfo(position);

    QueryBuilder<OwnDownloadInfo> queryBuilder = DatabaseManager.getInstance().refreshDaoSession().getOwnDownloadInfoDao().queryBuilder();
    // unique() returns the one record stored for this download id, or null when there is none, and
    // throws if several records share the id.
    OwnDownloadInfo own = queryBuilder.where(OwnDownloadInfoDao.Properties.downloadId.eq((downloadInfo.getId()))).build().unique();
    String type = own.getType();

    own.getUrl().split("\\.");
    Intent intent = new Intent();
    // Only records typed VIDEO open a player; a tap on a record of any other type does nothing.
    if ("VIDEO".equals(type)) {
      intent.setClass(getActivity(), LocalPlay96KVideoActivity.class);
      intent.putExtra("url", own.getUrl());
      intent.putExtra("name", own.getName());
      intent.putExtra("type", type);
      getActivity().startActivity(intent);
    }
  }

  @Override
  public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
    // Deletion runs only after the user confirms. It removes the stored record, then the SDK
    // download, then its row, in that order. The long-pressed row's download is taken now: the
    // list can change while the dialog is open.
    final DownloadInfo downloadInfo = adapter.getDownloadInfo(position);
    new AlertDialog.Builder(getActivity())
            .setTitle("操作")
            .setMessage("确认删除？")
            .setPositiveButton("删除", new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                OwnDownloadInfoDao downloadedDao = DatabaseManager.getInstance().refreshDaoSession().getOwnDownloadInfoDao();
                QueryBuilder<OwnDownloadInfo> queryBuilder = downloadedDao.queryBuilder();
                OwnDownloadInfo own = queryBuilder.where(OwnDownloadInfoDao.Properties.downloadId.eq((downloadInfo.getId()))).build().unique();
                downloadedDao.delete(own);

                DownloadManager.delete(downloadInfo.getId());
                Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_SHORT).show();
                // The deleted item's current row is found by reference, because rows can shift
                // while the dialog is open. For example, a download long-pressed at row 2 sits at
                // row 1 once a row above it is removed, so the loop stops at 1.
                int row = 0;
                while (adapter.getDownloadInfo(row) != downloadInfo) {
                  row++;
                }
                adapter.removeItem(row);
              }
            })
            .setNegativeButton("取消", null)
            .show()
            .setCanceledOnTouchOutside(true);
    // Returning true consumes the long press, so no item click is delivered for it.
    return true;
  }
}
