/*
 * Shows a debug panel in which one text area shows, depending on the button tapped, a device info
 * report, the cached pay records, or a notice after a confirmed reset of the storage directories.
 * The constructor turns LogUtil debug output on. createContentView wires the three buttons to
 * onClick and hides the base dialog's positive and negative buttons.
 */
package com.zenlanor.sdk.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zenlanor.framework.base.LogUtil;
import com.zenlanor.sdk.core.StoragePaths;
import com.zenlanor.sdk.stats.PayRecordCache;
import com.zenlanor.sdk.util.DeviceInfo;
import com.zenlanor.sdk.util.ResourceIds;

/**
 * 调试模式的对话框
 */
public class DebugDialog extends AbsDialog implements View.OnClickListener {

    /** 操作记录内容 */
    private TextView recordText;
    /** 操作记录按钮 */
    private Button operationButton;
    /** 充值记录按钮 */
    private Button rechargeLogButton;
    /** 清空缓存按钮 */
    private Button clearCacheButton;

    public DebugDialog(Activity activity) {
        super(activity);

        // Debug logging is switched on as soon as the dialog is constructed, before it is shown,
        // and nothing in this class turns it off again.
        LogUtil.setDebug(true);

        setTitle("调试模式");
    }

    @Override
    protected View createContentView() {
        View view = getLayoutInflater().inflate(ResourceIds.e.E, null);
        recordText = (TextView) view.findViewById(ResourceIds.d.cz);

        operationButton = (Button) view.findViewById(ResourceIds.d.q);
        rechargeLogButton = (Button) view.findViewById(ResourceIds.d.r);
        clearCacheButton = (Button) view.findViewById(ResourceIds.d.s);

        recordText.setText("暂无操作记录.");
        operationButton.setOnClickListener(this);
        rechargeLogButton.setOnClickListener(this);
        clearCacheButton.setOnClickListener(this);

        // Only the three buttons in this layout act, so the inherited positive and negative
        // buttons are hidden.
        setPositiveVisible(false);
        setNegativeVisible(false);

        return view;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        int id = v.getId();
        if (id == ResourceIds.d.q) {
            String result = DeviceInfo.getDeviceInfoReport(getContext());
            recordText.setText(result);
        } else if (id == ResourceIds.d.r) {
            String result = PayRecordCache.getInstance().getPayRecordList();
            // A null or empty record list shows a placeholder instead of an empty text area.
            if (TextUtils.isEmpty(result)) {
                recordText.setText("暂无充值记录.");
            } else {
                // Records come joined by '|', so each one gets its own line; for example "a|b"
                // shows as two lines.
                recordText.setText(result.replace("|", "\n"));
            }
        } else if (id == ResourceIds.d.s) {
            // Clearing waits for a confirmation MessageDialog, and StoragePaths.resetDirs runs
            // only from that dialog's positive button.
            final MessageDialog dialog = new MessageDialog(activity);
            dialog.setTitle("提示");
            dialog.setMessage("确定要清空缓存数据吗？");
            dialog.setMessageGravity(Gravity.CENTER);
            dialog.setPositiveText("清空");
            dialog.setPositiveListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The confirmation dialog closes first, then the directories are reset and the
                    // notice is written to recordText of this dialog, which stays open behind it.
                    dialog.dismiss();
                    StoragePaths.resetDirs();
                    recordText.setText("缓存数据已清空.");
                }
            });
            dialog.show();
        }
    }
}
