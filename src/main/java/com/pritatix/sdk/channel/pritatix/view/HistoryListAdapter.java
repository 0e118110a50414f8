/*
 * Adapter for a list of remembered account names that wires a delete button in each row. A delete
 * removes the name from the adapter, and so from the list it wraps, then notifies the
 * OnDeleteListener, optionally after a confirm dialog turned on by setNeedConfirm.
 */
package com.pritatix.sdk.channel.pritatix.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.pritatix.sdk.util.ResUtil;

import java.util.List;

/**
 * 历史账号列表：每行一个账号和删除按钮，删除时从列表移除并通知 OnDeleteListener
 * （列表须可修改，删除直接作用在传入的 List 上）
 */
public class HistoryListAdapter extends ArrayAdapter<String> {

    public interface OnDeleteListener {
        void delete(String username);
    }

    private OnDeleteListener mDeleteListener;
    /**
     * Defaults to false, so without setNeedConfirm a tap deletes at once.
     */
    private boolean mNeedConfirm;

    public HistoryListAdapter(Context context, int layoutId, int textViewId, List<String> users) {
        super(context, layoutId, textViewId, users);
    }

    public void setDeleteListener(OnDeleteListener listener) {
        mDeleteListener = listener;
    }

    /**
     * 删除前是否弹框确认
     */
    public void setNeedConfirm(boolean needConfirm) {
        mNeedConfirm = needConfirm;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        final String username = getItem(position);
        // The click listener is set again on every bind because rows are recycled. Each time it
        // captures the name for the current position, so a reused row deletes the right account.
        view.findViewById(ResUtil.getResId(getContext(), "id", "lt_tv_delete")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mNeedConfirm) {
                    delete(username);
                    return;
                }
                new AlertDialog.Builder(getContext())
                        .setMessage("确定删除账号 " + username + " 的登录记录吗？")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                delete(username);
                            }
                        }).show();
            }
        });
        return view;
    }

    private void delete(String username) {
        // ArrayAdapter.remove drops the first matching entry and refreshes the list before the
        // listener hears of it, so a name listed twice loses only one copy.
        remove(username);
        if (mDeleteListener != null) {
            mDeleteListener.delete(username);
        }
    }
}
