/*
 * Runs the login flow inside one dialog that swaps between four layouts: login form, saved-account
 * view, progress view and a reset form used for auto-assigned accounts. Each show loads the saved
 * user and, 2 seconds later, logs that user in or auto-registers a new account if none is saved,
 * provided the account view is still current. Login, reset and auto-register each set a busy flag
 * and post a job message whose network request runs in onPostMessage. Each request's result is
 * posted back to onHandleMessage, which dispatches event 1 with the user on any success, or event
 * 2 on a login or auto-register failure. The state field records the visible layout and gates the
 * delayed action.
 */
package com.zenlanor.sdk.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlanor.account.AvatarStorage;
import com.zenlanor.account.UserSession;
import com.zenlanor.pay.PayConfig;
import com.zenlanor.sdk.activity.ForgetPasswordActivity;
import com.zenlanor.sdk.activity.RegisterActivity;
import com.zenlanor.sdk.api.AbsSDKConfig;
import com.zenlanor.sdk.api.User;
import com.zenlanor.sdk.base.WorkerDialog;
import com.zenlanor.sdk.core.EventDispatcher;
import com.zenlanor.sdk.core.SdkCore;
import com.zenlanor.sdk.core.ValueRegistry;
import com.zenlanor.sdk.request.ChangePasswordRequest;
import com.zenlanor.sdk.request.LoginInfoRequest;
import com.zenlanor.sdk.request.UserInfoRequests;
import com.zenlanor.sdk.util.DeviceInfo;
import com.zenlanor.sdk.util.NetworkUtil;
import com.zenlanor.sdk.util.ResourceIds;
import com.zenlanor.sdk.util.ToastUtil;

/**
 * 登录功能对话框
 */
public class LoginDialog extends WorkerDialog {

    // 原始状态
    private static final int STATE_NORMAL = 0x1;
    // 账户状态
    private static final int STATE_ACCOUNT = 0x2;
    // 登陆状态
    private static final int STATE_LOGIN = 0x3;
    // 自动登陆状态
    private static final int STATE_AUTO_LOGIN = 0x4;
    // 重设密码状态
    private static final int STATE_RESET = 0x5;

    // 登录布局
    private View loginLayout;
    // 账户布局
    private View accountLayout;
    // 登录进度布局
    private View progressLayout;
    // 自动登陆布局
    private View autoLoginLayout;
    // logo图片
    private ImageView logoImage;
    // 当前账户名称
    private TextView accountNameText;
    // 切换账户
    private View switchAccountView;
    // 切换账户提示文本
    private TextView switchHintText;
    // 用户名
    private EditText usernameInput;
    // 密码
    private EditText passwordInput;
    // 用户名错误提示
    private TextView usernameError;
    // 密码错误提示
    private TextView passwordError;
    // 注册按钮
    private Button registerButton;
    // 登陆按钮
    private Button loginButton;
    // 忘记密码
    private TextView forgotPasswordText;
    // 重设密码banner
    private ImageView bannerImage;
    // 账号状态提示
    private TextView statusText;
    // 重设密码的用户名
    private EditText resetUsernameInput;
    // 重设密码
    private EditText resetPasswordInput;
    // 重设密码的用户名错误提示
    private TextView resetUsernameError;
    // 重设密码的密码错误提示
    private TextView resetPasswordError;
    // 重设账号按钮
    private Button resetButton;
    // 切换到登录
    private TextView backText;
    // 返回账户界面的按钮
    private ImageView closeButton;

    // 当前用户
    private User currentUser;
    // 当前状态
    private int state;
    // Counts the visits to the account view; only the latest one's delayed login runs.
    private int accountVisits;

    // 账户登陆中
    private boolean loggingIn;
    // 账号自动注册中
    private boolean autoRegistering;
    // 账号重设中
    private boolean resetting;

    public LoginDialog(Activity activity) {
        this(activity, ResourceIds.h.p);
    }

    /**
     * Views and listeners are built once here at construction, so every layout already exists when
     * show calls loadAccountInfo.
     */
    public LoginDialog(Activity context, int theme) {
        super(context, theme);

        setContentView(ResourceIds.e.F);
        setCanceledOnTouchOutside(false);

        // bindViews must run first, because setupListeners dereferences the views it finds and
        // would throw a NullPointerException on unset fields.
        bindViews();
        setupListeners();

        Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();

        // Width is a fraction of the screen: 80% of the shorter side in portrait, otherwise 50% of
        // the longer side; for a 1080x1920 screen that gives 864 px in portrait and 960 px in
        // landscape.
        int[] screenSize = DeviceInfo.getScreenSize(context);
        if (SdkCore.getOrientation() == AbsSDKConfig.PORTRAIT) {
            lp.width = (int) (Math.min(screenSize[0], screenSize[1]) * 0.8);
        } else {
            lp.width = (int) (Math.max(screenSize[0], screenSize[1]) * 0.5f);
        }

        window.setAttributes(lp);
    }

    // 绑定view
    private void bindViews() {
        loginLayout = findViewById(ResourceIds.d.aY);
        accountLayout = findViewById(ResourceIds.d.aZ);
        progressLayout = findViewById(ResourceIds.d.ba);
        autoLoginLayout = findViewById(ResourceIds.d.bb);

        logoImage = (ImageView) findViewById(ResourceIds.d.aO);
        accountNameText = (TextView) findViewById(ResourceIds.d.cQ);
        switchAccountView = findViewById(ResourceIds.d.aU);
        switchHintText = (TextView) findViewById(ResourceIds.d.cp);

        usernameInput = (EditText) findViewById(ResourceIds.d.av);
        passwordInput = (EditText) findViewById(ResourceIds.d.ar);
        usernameError = (TextView) findViewById(ResourceIds.d.cR);
        passwordError = (TextView) findViewById(ResourceIds.d.cF);
        registerButton = (Button) findViewById(ResourceIds.d.A);
        loginButton = (Button) findViewById(ResourceIds.d.w);
        forgotPasswordText = (TextView) findViewById(ResourceIds.d.cv);

        bannerImage = (ImageView) findViewById(ResourceIds.d.aP);
        resetUsernameInput = (EditText) findViewById(ResourceIds.d.au);
        resetPasswordInput = (EditText) findViewById(ResourceIds.d.at);
        resetUsernameError = (TextView) findViewById(ResourceIds.d.cJ);
        resetPasswordError = (TextView) findViewById(ResourceIds.d.cI);
        resetButton = (Button) findViewById(ResourceIds.d.B);
        backText = (TextView) findViewById(ResourceIds.d.cs);

        statusText = (TextView) findViewById(ResourceIds.d.cB);

        closeButton = (ImageView) findViewById(ResourceIds.d.aK);
        // Closing the reset form returns to the account view by rerunning loadAccountInfo, which
        // also reloads the saved user and restarts the 2-second delayed login or auto-register.
        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loadAccountInfo();
            }
        });
    }

    // 设置事件监听器
    private void setupListeners() {

        // One Animation instance drives both logoImage and bannerImage.
        Animation logoAnim = AnimationUtils.loadAnimation(getContext(), ResourceIds.a.d);
        logoImage.startAnimation(logoAnim);
        bannerImage.startAnimation(logoAnim);

        switchAccountView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A saved user whose isAuto is 1 goes to the reset form. No saved user, or any
                // other isAuto value, goes to the plain login form. Either way the state leaves
                // STATE_ACCOUNT, which cancels the pending delayed action.
                if (currentUser == null || currentUser.getIsAuto() != 1) {
                    showState(STATE_NORMAL);
                } else {
                    showState(STATE_AUTO_LOGIN);
                }
            }
        });

        registerButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openRegister();
                dismiss();
            }
        });
        // A long press opens DebugDialog instead of registration and closes this dialog. Returning
        // true consumes the long press, so the normal click does not also fire.
        registerButton.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                new DebugDialog(activity).show();
                dismiss();
                return true;
            }
        });

        loginButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Validation stops at the first bad field and shows its error text; nothing is
                // sent in that case.
                if (!validateLoginInputs()) {
                    return;
                }

                if (!NetworkUtil.hasNetwork(activity)) {
                    ToastUtil.showTextToast("请检查您的网络连接");
                    return;
                }

                hideKeyboard();
                // Leaving STATE_ACCOUNT before sending also makes any pending delayed task from
                // loadAccountInfo do nothing, since that task acts only in STATE_ACCOUNT.
                showState(STATE_LOGIN);

                // The typed credentials go into a fresh User, so currentUser is left as loaded.
                final User user = new User();
                user.setUserName(usernameInput.getText().toString());
                user.setPassword(passwordInput.getText().toString());
                sendLoginMessage(user);
            }
        });

        forgotPasswordText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openForgetPassword();
                dismiss();
            }
        });

        usernameInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit hides an error left by a failed validateUsername.
                usernameError.setVisibility(View.INVISIBLE);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String account = s.toString();
                // Emptying the username also empties the password, including one filled in from
                // the saved user by loadAccountInfo.
                if (TextUtils.isEmpty(account)) {
                    passwordInput.setText("");
                }
            }
        });
        passwordInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                passwordError.setVisibility(View.INVISIBLE);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        resetUsernameInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit hides an error left by a failed validateResetUsername.
                resetUsernameError.setVisibility(View.INVISIBLE);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Emptying the reset username empties the reset password too, as on the login
                // form.
                if (TextUtils.isEmpty(s.toString())) {
                    resetPasswordInput.setText("");
                }
            }
        });
        resetPasswordInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                resetPasswordError.setVisibility(View.INVISIBLE);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        backText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Returns to the login form without cancelling or resetting anything else.
                showState(STATE_NORMAL);
            }
        });
        resetButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // As with login, the first invalid field stops the reset before any network check
                // or request.
                if (!validateResetInputs()) {
                    return;
                }

                if (!NetworkUtil.hasNetwork(activity)) {
                    ToastUtil.showTextToast("请检查您的网络连接");
                    return;
                }

                hideKeyboard();
                // STATE_RESET shows the progress layout with the reset status text and, like
                // STATE_LOGIN, disables a pending delayed task.
                showState(STATE_RESET);

                // 重设密码
                startReset();
            }
        });
    }

    // 加载已登陆的登陆信息
    private void loadAccountInfo() {
        // The state is set to STATE_ACCOUNT before the task below is scheduled, so that task can
        // tell whether the user has moved on by the time it runs.
        showState(STATE_ACCOUNT);

        // currentUser is replaced on every call. A null result means no saved account, and the
        // delayed task then auto-registers instead of logging in.
        currentUser = AvatarStorage.loadUser();

        // With no saved user every field gets an empty string, which also fires the empty-username
        // watchers that clear the password fields.
        String userName = currentUser == null ? "" : currentUser.getUserName();
        String userPwd = currentUser == null ? "" : currentUser.getPassword();

        usernameInput.setText(userName);
        passwordInput.setText(userPwd);

        // The reset form is prefilled with the same saved name and password, so it starts out
        // passing validation whenever the saved values do.
        resetUsernameInput.setText(userName);
        resetPasswordInput.setText(userPwd);

        accountNameText.setText(userName);

        // The hint under the switch link matches where switchAccountView leads: the reset form for
        // an account with isAuto 1, otherwise the login form.
        if (currentUser == null || currentUser.getIsAuto() != 1) {
            switchHintText.setText("换其它账号登录");
        } else {
            switchHintText.setText("临时账号密码重置");
        }

        // Each call bumps accountVisits and the task keeps its own number. For example, opening
        // the view, leaving and coming back within 2 seconds gives visits 1 and 2, so only the
        // second task goes on.
        final int visit = ++accountVisits;
        EventDispatcher.postDelayed(new Runnable() {

            @Override
            public void run() {
                // The task also quits if the dialog was dismissed in the meantime, so no request
                // starts for a closed dialog.
                if (!isShowing() || visit != accountVisits) {
                    return;
                }

                // Whether it logs in or registers, the task acts only if the account view is still
                // current 2000 ms later; any tap that changes state first cancels it.
                if (currentUser != null) {// 已登陆
                    if (state == STATE_ACCOUNT) {
                        sendLoginMessage(currentUser);
                    }
                } else {// 未登陆
                    if (state == STATE_ACCOUNT) {
                        startAutoRegister();
                    }
                }
            }
        }, 2000);
    }

    // 忘记密码
    private void openForgetPassword() {
        hideKeyboard();
        // The typed username, possibly empty, travels to the next screen as the user_username_key
        // extra.
        Intent intent = new Intent(activity, ForgetPasswordActivity.class);
        intent.putExtra("user_username_key", usernameInput.getText().toString());
        activity.startActivity(intent);
    }

    // 注册账号
    private void openRegister() {
        hideKeyboard();
        Intent intent = new Intent(activity, RegisterActivity.class);
        activity.startActivity(intent);
    }

    // 校验用户名、密码输入状态
    private boolean validateLoginInputs() {
        // The && short-circuits, so after a bad username the password is not checked and its error
        // view keeps its previous visibility.
        return validateUsername() && validatePassword();
    }

    // 验证用户名是否符合要求
    private boolean validateUsername() {
        boolean valid = true;

        final String account = usernameInput.getText().toString();
        // An empty name and a length rejected by DeviceInfo.hasValidAccountLength are both treated
        // as invalid; the error shows and focus moves to the field.
        if (TextUtils.isEmpty(account) || !DeviceInfo.hasValidAccountLength(account)) {
            usernameError.setVisibility(View.VISIBLE);
            usernameInput.requestFocus();
            valid = false;
        } else {
            usernameError.setVisibility(View.INVISIBLE);
        }

        return valid;
    }

    // 验证密码是否符合要求
    private boolean validatePassword() {
        boolean valid = true;

        final String password = passwordInput.getText().toString();
        // Unlike the username check, a bad password shows its error without moving focus.
        if (TextUtils.isEmpty(password) || !DeviceInfo.isValidPassword(password)) {
            passwordError.setVisibility(View.VISIBLE);
            valid = false;
        } else {
            passwordError.setVisibility(View.INVISIBLE);
        }

        return valid;
    }

    // 验证重设账号输入是否符合要求
    private boolean validateResetInputs() {
        // Short-circuits the same way as validateLoginInputs, so a bad reset username leaves the
        // reset password unchecked.
        return validateResetUsername() && validateResetPassword();
    }

    // 验证重设用户名是否符合要求
    private boolean validateResetUsername() {
        boolean valid = true;

        final String account = resetUsernameInput.getText().toString();
        // Uses the same length rule as the login form, so a name accepted there is accepted here.
        if (TextUtils.isEmpty(account) || !DeviceInfo.hasValidAccountLength(account)) {
            resetUsernameError.setVisibility(View.VISIBLE);
            resetUsernameInput.requestFocus();
            valid = false;
        } else {
            resetUsernameError.setVisibility(View.INVISIBLE);
        }

        return valid;
    }

    // 验证重设密码是否符合要求
    private boolean validateResetPassword() {
        boolean valid = true;

        final String password = resetPasswordInput.getText().toString();
        // Uses the same password rule as the login form.
        if (TextUtils.isEmpty(password) || !DeviceInfo.isValidPassword(password)) {
            resetPasswordError.setVisibility(View.VISIBLE);
            valid = false;
        } else {
            resetPasswordError.setVisibility(View.INVISIBLE);
        }

        return valid;
    }

    // 登陆账号
    private void sendLoginMessage(final User user) {
        // loggingIn stays true until case 32 of onPostMessage clears it, and onKeyDown swallows
        // Back while it is set.
        loggingIn = true;

        Message msg = obtainWorkerMessage();
        // Code 32 is the login job that onPostMessage matches; the credentials travel in obj.
        msg.what = 32;
        msg.obj = user;
        sendWorkerMessage(msg);
    }

    // 重设密码
    private void startReset() {
        // Reset sends no data: case 34 of onPostMessage reads currentUser and the reset inputs
        // when it runs.
        resetting = true;

        Message msg = obtainWorkerMessage();
        msg.what = 34;
        sendWorkerMessage(msg);
    }

    // 自动注册
    private void startAutoRegister() {
        // Auto-register needs no input: case 33 sends only the app id.
        autoRegistering = true;

        Message msg = obtainWorkerMessage();
        msg.what = 33;
        sendWorkerMessage(msg);
    }

    // 登陆成功
    private void sendLoginSuccess(User user) {
        // Results go through obtainMessage and sendMessage rather than the worker pair, and
        // onHandleMessage matches them by code: 16 login success, 17 login error, 18 auto-register
        // success, 19 auto-register error, 20 reset success, 21 reset error.
        Message msg = obtainMessage();
        msg.what = 16;
        msg.obj = user;
        sendMessage(msg);
    }

    // 自动注册失败
    private void sendAutoRegisterError(String message) {
        Message msg = obtainMessage();
        msg.what = 19;
        msg.obj = message;
        sendMessage(msg);
    }

    // 自动注册成功
    private void sendAutoRegisterSuccess(User user) {
        Message msg = obtainMessage();
        msg.what = 18;
        msg.obj = user;
        sendMessage(msg);
    }

    // 重设账号、密码失败
    private void sendResetError(String message) {
        Message msg = obtainMessage();
        msg.what = 21;
        msg.obj = message;
        sendMessage(msg);
    }

    // 重设账号、密码成功
    private void sendResetSuccess(User user) {
        Message msg = obtainMessage();
        msg.what = 20;
        msg.obj = user;
        sendMessage(msg);
    }

    // 登陆失败
    private void sendLoginError(String message) {
        Message msg = obtainMessage();
        msg.what = 17;
        msg.obj = message;
        sendMessage(msg);
    }

    // 切换状态
    private synchronized void showState(int state) {
        // Each known state shows exactly one of the four layouts and hides the other three. Login
        // and reset share the progress layout and differ only in statusText.
        this.state = state;

        // A value matching no case is still stored in state but changes no layout.
        switch (state) {
            case STATE_NORMAL:// 普通状态
                loginLayout.setVisibility(View.VISIBLE);
                accountLayout.setVisibility(View.GONE);
                progressLayout.setVisibility(View.GONE);
                autoLoginLayout.setVisibility(View.GONE);
                break;
            case STATE_ACCOUNT:// 账号状态
                loginLayout.setVisibility(View.GONE);
                accountLayout.setVisibility(View.VISIBLE);
                progressLayout.setVisibility(View.GONE);
                autoLoginLayout.setVisibility(View.GONE);
                break;
            case STATE_LOGIN:
            case STATE_RESET:
                loginLayout.setVisibility(View.GONE);
                accountLayout.setVisibility(View.GONE);
                progressLayout.setVisibility(View.VISIBLE);
                autoLoginLayout.setVisibility(View.GONE);

                if (state == STATE_LOGIN) {
                    statusText.setText("账号登录中...");
                } else {
                    statusText.setText("账号重设中...");
                }
                break;
            case STATE_AUTO_LOGIN:
                loginLayout.setVisibility(View.GONE);
                accountLayout.setVisibility(View.GONE);
                progressLayout.setVisibility(View.GONE);
                autoLoginLayout.setVisibility(View.VISIBLE);
                break;
        }

    }

    @Override
    public void show() {
        // Every show reloads the saved user and restarts the delayed login or auto-register, so
        // reopening the dialog repeats that flow.
        super.show();
        loadAccountInfo();
    }

    @Override
    public void onHandleMessage(Message msg) {
        // Each case checks obj's type and isShowing, so a result arriving after dismissal is
        // dropped and no event is dispatched.
        super.onHandleMessage(msg);

        // 事件 1 为登录成功，2 为登录失败
        switch (msg.what) {
            case 16:// 登陆成功
                if (msg.obj != null && (msg.obj instanceof User) && isShowing()) {
                    User user = (User) msg.obj;
                    Bundle data = new Bundle();
                    data.putSerializable("extra_user", user);
                    // The dispatch happens before dismiss, so listeners receive the user while the
                    // dialog is still open.
                    EventDispatcher.dispatchEvent(1, data);
                    dismiss();
                }
                break;
            case 17:// 登陆失败
                if (msg.obj != null && (msg.obj instanceof String) && isShowing()) {
                    String message = (String) msg.obj;
                    // A failed login goes back to the login form with the typed fields kept,
                    // dispatches event 2 with the message, and shows a toast only when the message
                    // is non-empty.
                    showState(STATE_NORMAL);

                    Bundle data = new Bundle();
                    data.putString("extra_error_message", message);
                    EventDispatcher.dispatchEvent(2, data);

                    if (!TextUtils.isEmpty(message)) {
                        ToastUtil.showTextToast(message);
                    }
                }
                break;
            case 18:// 自动注册成功
                if (msg.obj != null && (msg.obj instanceof User) && isShowing()) {
                    // The bonus amount comes from the ValueRegistry key register_coin_num, and
                    // Html.fromHtml renders the font tag so the amount appears in red.
                    ToastUtil.showSpannedToast(Html.fromHtml("自动分配账号成功，获赠 <font color='#ff0000'>" + ValueRegistry.getString("register_coin_num") + "c币</font> !"));

                    User user = (User) msg.obj;
                    Bundle data = new Bundle();
                    data.putSerializable("extra_user", user);
                    EventDispatcher.dispatchEvent(1, data);
                    dismiss();
                }
                break;
            case 21:// 重设失败
                if (msg.obj != null && (msg.obj instanceof String) && isShowing()) {
                    // A reset failure returns to the reset form rather than the login form, and
                    // dispatches no event.
                    showState(STATE_AUTO_LOGIN);
                    ToastUtil.showTextToast((String) msg.obj);
                }
                break;
            case 20:// 重设成功
                if (msg.obj != null && (msg.obj instanceof User) && isShowing()) {
                    ToastUtil.showTextToast("账号或密码重设成功");
                    User user = (User) msg.obj;
                    Bundle data = new Bundle();
                    data.putSerializable("extra_user", user);
                    // A successful reset is reported to listeners as event 1, the same as a login.
                    EventDispatcher.dispatchEvent(1, data);
                    dismiss();
                }

                break;
            case 19:// 自动注册失败
                if (msg.obj != null && (msg.obj instanceof String) && isShowing()) {
                    String message = (String) msg.obj;
                    // An auto-register failure falls back to the login form and dispatches event
                    // 2, but shows no toast.
                    showState(STATE_NORMAL);

                    Bundle data = new Bundle();
                    data.putString("extra_error_message", message);
                    EventDispatcher.dispatchEvent(2, data);
                }
                break;
        }
    }

    @Override
    public void onPostMessage(Message msg) {
        // Each job code runs its request and reports back through the matching send helper; the
        // busy flag for that job is cleared after the result message is posted.
        super.onPostMessage(msg);

        switch (msg.what) {
            case 32:// 登陆
                if (msg.obj != null && (msg.obj instanceof User)) {
                    User user = (User) msg.obj;
                    String userName = user.getUserName();
                    String password = user.getPassword();
                    long gameId = SdkCore.getAppId();

                    LoginInfoRequest req = new LoginInfoRequest();
                    LoginInfoRequest.LoginInfoResult result = req.login(userName, password, gameId);
                    // A null result is treated as a network failure and reported with a fixed
                    // failure message.
                    if (result != null) {
                        if (result.isSuccess()) {
                            User loginUser = result.getUser();
                            // The typed password is set on the returned user before it is stored
                            // in UserSession and passed on with the success message.
                            loginUser.setPassword(password);
                            UserSession.setUser(loginUser);
                            PayConfig.setPayChannels(result.getPayChannels());
                            DeviceInfo.saveSdkConfig(result);
                            sendLoginSuccess(loginUser);
                        } else {
                            sendLoginError(result.getMessageOrDefault());
                        }
                    } else {
                        sendLoginError("网络请求失败");
                    }
                }
                // Cleared after the result is posted, and also when obj was not a User and no
                // request was made.
                loggingIn = false;
                break;
            case 34:// 重设密码
                // The reset takes the user id and the old password from currentUser, and reads the
                // name and new password from the reset inputs at the moment it runs.
                String userId = currentUser.getUserId();
                String username = resetUsernameInput.getText().toString();
                String oldPwd = currentUser.getPassword();
                String newPwd = resetPasswordInput.getText().toString();
                long appId = SdkCore.getAppId();

                ChangePasswordRequest cpReq = new ChangePasswordRequest();
                ChangePasswordRequest.ChangePasswordResult cpRes = cpReq.changePassword(userId, username, oldPwd, newPwd, appId);
                if (cpRes != null) {
                    if (cpRes.isSuccess()) {// 重设密码成功
                        User changeUser = cpRes.getUser();
                        // The new password replaces the one on the returned user before it is
                        // stored in UserSession.
                        changeUser.setPassword(newPwd);
                        UserSession.setUser(changeUser);
                        PayConfig.setPayChannels(cpRes.getPayChannels());
                        DeviceInfo.saveSdkConfig(cpRes);
                        sendResetSuccess(changeUser);
                    } else {// 重设密码失败
                        sendResetError(cpRes.getMessageOrDefault());
                    }
                } else {
                    sendResetError("网络请求失败");
                }
                resetting = false;
                break;
            case 33:// 自动注册
                // Only the app id is sent; the user comes entirely from the response.
                long gameId = SdkCore.getAppId();
                UserInfoRequests uiReq = new UserInfoRequests();
                UserInfoRequests.UserInfoResult uiRes = uiReq.requestUserInfo(gameId);
                if (uiRes != null) {
                    if (uiRes.isSuccess()) {
                        // No password is set on the auto-registered user, unlike the login and
                        // reset paths.
                        User user = uiRes.getUser();
                        UserSession.setUser(user);
                        PayConfig.setPayChannels(uiRes.getPayChannels());
                        DeviceInfo.saveSdkConfig(uiRes);
                        sendAutoRegisterSuccess(user);
                    } else {
                        sendAutoRegisterError(uiRes.getMessageOrDefault());
                    }
                } else {
                    sendAutoRegisterError("网络请求失败");
                }
                autoRegistering = false;
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is swallowed while any job is in flight: the login text covers login and
        // auto-register, and a generic text covers reset. Other keys, and Back when idle, get the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (loggingIn || autoRegistering) {
                ToastUtil.showTextToast("正在登录中，请稍候..");
                return true;
            } else if (resetting) {
                ToastUtil.showTextToast("正在操作中，请稍候..");
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

}
