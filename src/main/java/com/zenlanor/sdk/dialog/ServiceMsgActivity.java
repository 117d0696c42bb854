/*
 * Shows a one-time service message passed as JSON in the "key_msg" extra, with fields msgid,
 * title, content and opttype. A message whose id equals the one stored in SettingPrefs is not
 * shown again. An acknowledging button stores the id, while the close button does not, so closing
 * that way lets the message return. A missing extra or any JSON error simply finishes the
 * activity.
 */
package com.zenlanor.sdk.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.zenlanor.sdk.activity.RechargeActivity;
import com.zenlanor.sdk.stats.SettingPrefs;
import com.zenlanor.sdk.util.ResourceIds;

import org.json.JSONObject;

public class ServiceMsgActivity extends AbsDialogActivity {

    private TextView messageView;
    private String messageJson = "";

    @Override
    protected View createContentView() {
        View root = getLayoutInflater().inflate(ResourceIds.layout.messageContent, null);
        messageView = (TextView) root.findViewById(ResourceIds.id.messageText);
        messageView.setGravity(Gravity.LEFT);
        return root;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        messageJson = getIntent().getStringExtra("key_msg");
        if (!TextUtils.isEmpty(messageJson)){
        	try {
            	JSONObject json = new JSONObject(messageJson);
            	// getLong, getString and getInt throw when a key is missing or has the wrong type.
            	// The catch below then finishes the activity.
            	final long msgId = json.getLong("msgid");
            	String title = json.getString("title");
            	String content = json.getString("content");
            	final int optType = json.getInt("opttype");
            	// finish only schedules the close; the else branch keeps the message from being
            	// filled in.
            	if (SettingPrefs.getInstance().getServiceMsgId() == msgId) {
            		finish();
            	}else{
            		setTitle(title);
                	messageView.setText(Html.fromHtml(content));
                	// opttype 1 offers a recharge button plus the negative button. Any other value
                	// shows a single acknowledge button.
                	if (optType == 1) {
                		setPositiveText("我要充值");
                		setPositiveListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                            	Intent intent = new Intent(ServiceMsgActivity.this,RechargeActivity.class);
                            	ServiceMsgActivity.this.startActivity(intent);
                            	// The id is stored after RechargeActivity starts, so this message
                            	// is skipped next time.
                            	SettingPrefs.getInstance().setServiceMsgId(msgId);
                            }
                        });
                		setNegativeListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                            	SettingPrefs.getInstance().setServiceMsgId(msgId);
                            }
                        });
                	}else{
                		// Hides both the negative button and the divider.
                		setNegativeVisible(false);
                		setPositiveText("知道了");
                		setPositiveListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                            	SettingPrefs.getInstance().setServiceMsgId(msgId);
                            }
                        });
                	}
            	}
            } catch (Exception e) {
            	finish();
            }
        	
        }else{
        	finish();
        }
    }
}
