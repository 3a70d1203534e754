/*
 * Builds a centered dialog around one inflated layout and wires its views before it is shown. A
 * caller creates a Builder, calls view() first to inflate the layout, then sets size, cancel
 * flags, style, type and listeners or text on child views. build() copies every setting into a
 * BaseDialog, and onCreate applies them to the window when the dialog is first shown. The Builder
 * and the dialog share the same inflated View, so child changes made through the Builder show up
 * in the dialog. setTextValue can also fill a TextView with fixed consent text whose two phrases
 * open an agreement page through Utils.intoXieyiActivity.
 */
package com.mitenix.app.util.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.mitenix.app.R;
import com.mitenix.app.util.Utils;

/**
 * Holds copies of the Builder's values taken at construction, so later Builder calls to height,
 * width or the flags do not reach an already built dialog; only the shared view keeps changing.
 */
public class BaseDialog extends Dialog {

    /**
     * Inflated by Builder.view and set as content in onCreate, so view() must have been called
     * before the dialog is shown.
     */
    private View view;
    private Context context;
    private int height, width;
    private boolean cancelTouchout;
    private boolean isCancelable;
    /**
     * 1 keeps onCreate from attaching the dismiss listener to cancel_button; any other value,
     * including the default 0, attaches it.
     */
    private int type = 0;

    /**
     * Chosen by build() when style() was never called, so the Dialog(Context) constructor picks
     * the theme.
     */
    private BaseDialog(Builder builder) {
        super(builder.context);
        context = builder.context;
        height = builder.height;
        width = builder.width;
        cancelTouchout = builder.cancelTouchout;
        isCancelable = builder.isCancelable;
        view = builder.view;
        type = builder.type;
    }

    /**
     * Copies the same fields as the other constructor but passes resStyle to the Dialog superclass
     * as the theme.
     */
    private BaseDialog(Builder builder, int resStyle) {
        super(builder.context, resStyle);
        context = builder.context;
        height = builder.height;
        width = builder.width;
        cancelTouchout = builder.cancelTouchout;
        isCancelable = builder.isCancelable;
        type = builder.type;
        view = builder.view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs when the dialog is first shown, so every Builder call made before show()
        // is already in effect here.
        setContentView(view);
        setCanceledOnTouchOutside(cancelTouchout);
        // Order matters: setCanceledOnTouchOutside(true) also makes a Dialog cancelable, so
        // setCancelable runs after it to let isCancelable=false win.
        setCancelable(isCancelable);
        Window window = getWindow();
        window.setWindowAnimations(R.style.dialogSelectPictureAnimation);
        // Width and height are written to the layout params as given; if width() or height() was
        // never called they are 0.
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.height = height;
        lp.width = width;
        window.setAttributes(lp);

        // A View holds one click listener, so this replaces any listener set on cancel_button
        // through addViewOnclick; type(1) keeps a custom one. Layouts without that id are skipped.
        if (view.findViewById(R.id.cancel_button) != null && type != 1) {
            view.findViewById(R.id.cancel_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
    }

    /**
     * 建造者
     */
    public static final class Builder {
        private Context context;
        private int height, width;
        private boolean cancelTouchout;
        private boolean isCancelable;
        private View view;
        /**
         * -1 means no style was set; build() checks it to choose a constructor.
         */
        private int resStyle = -1;
        private int type = 0;

        /**
         * The context is used to inflate the layout and, in setTextValue, to read colors and start
         * the agreement page.
         */
        public Builder(Context context) {
            this.context = context;
        }

        /**
         * 设置高度
         */
        public Builder height(int val) {
            height = val;
            return this;
        }

        /**
         * 设置宽度
         */
        public Builder width(int val) {
            width = val;
            return this;
        }

        /**
         * 是否触摸外部取消
         */
        public Builder cancelTouchout(boolean val) {
            cancelTouchout = val;
            return this;
        }

        /**
         * 是否可取消
         */
        public Builder isCancelable(boolean val) {
            isCancelable = val;
            return this;
        }

        /**
         * 设置view
         */
        public Builder view(int resView) {
            // Inflated with no parent, so the root's layout size from the XML is not applied;
            // every method below that looks up a child reads this field and needs view() called
            // first.
            view = LayoutInflater.from(context).inflate(resView, null);
            return this;
        }

        /**
         * 生成Dialog
         */
        public BaseDialog build() {
            if (resStyle != -1) {
                return new BaseDialog(this, resStyle);
            }
            return new BaseDialog(this);
        }

        /**
         * 设置风格
         */
        public Builder style(int resStyle) {
            this.resStyle = resStyle;
            return this;
        }


        /**
         * 1 代表取消按钮不会自动关闭弹窗，其他值代表点击取消按钮关闭弹窗
         */
        public Builder type(int type) {
            this.type = type;
            return this;
        }

        /**
         * 按钮点击
         */
        public Builder addViewOnclick(int id, View.OnClickListener listener) {
            // The id must exist in the inflated layout, since findViewById returns null for a
            // missing id and the call on it then fails.
            view.findViewById(id).setOnClickListener(listener);
            return this;
        }

        /**
         * checkbox监听
         */
        public Builder addCheckBoxListener(int id, CompoundButton.OnCheckedChangeListener listener) {
            // The generic findViewById casts to CheckBox, so the id must name a CheckBox or a
            // ClassCastException follows.
            CheckBox checkBox = view.findViewById(id);
            checkBox.setOnCheckedChangeListener(listener);
            return this;
        }

        /**
         * radio监听
         */
        public Builder addRbListener(int id, RadioGroup.OnCheckedChangeListener listener) {
            RadioGroup rg = view.findViewById(id);
            rg.setOnCheckedChangeListener(listener);
            return this;
        }

        /**
         * 设置view是否可见
         */
        public Builder setIsVisible(int id, int status) {
            // status is a visibility constant such as View.VISIBLE, View.INVISIBLE or View.GONE,
            // passed straight to setVisibility.
            view.findViewById(id).setVisibility(status);
            return this;
        }

        /**
         * Inside a RadioGroup, checking one button also unchecks its siblings and fires the group
         * listener if addRbListener set one earlier.
         */
        public Builder setIsChecked(int id, boolean status) {
            RadioButton radioButton = view.findViewById(id);
            radioButton.setChecked(status);
            return this;
        }

        /**
         * 赋值
         *
         * @param type -1 隐私说明, -2 协议提示, 1 TextView 文本, 2 Button 文本
         */
        public Builder setTextValue(int id, int type, String msg) {
            // msg is read only by types 1 and 2; -1 and -2 build fixed text and ignore it, and any
            // other type changes nothing.
            switch (type) {
                case -1: {
                    // The text must contain both link phrases; indexOf below takes the first
                    // occurrence of each, which here is the pair in the sentence asking the user
                    // to read them.
                    String str = "我司非常重视您的个人信息安全，并承诺将全力保护您的隐私。在维持您对我们的信任方面，我们严格恪守以下核心原则来保护您的个人信息：权责一致原则、目的明确原则、选择同意原则、最少够用原则、确保安全原则、主体参与原则及公开透明原则。同时，我们明确承诺，将依据业界成熟的安全标准，采取全面而有效的安全保护措施来确保您的个人信息安全.";
                    str = str + "\n在使用我们的产品（或服务）之前，请您务必仔细阅读并充分理解本用户协议以及隐私政策。为了确保我们的产品应用能够正常运行并提供优质服务，我们需要在应用运行期间收集您的部分设备权限。这些权限包括但不限于：\n\n" +
                            "网络状态，包括移动网络、WiFi网络或无网状态；\n\nWiFi相关信息，如 WiFi SSID、WiFi BSSID以及传感器信息；\n\n读写手机存储（MAC)权限；\n\n相机权限、拨号权限\n\n此外，若您有注销账户的需求，请注意注销后将意味着我们的应用将无法继续为您提供服务。注销成功后，您的账号数据将被彻底清除，且无法恢复。若您希望进行账户注销，在应用“我的”模块,点击“账号注销”功能,点击之后会有账号注销指引：您需要发送电子邮件到指定邮箱：service@company.example，以联系我们的客服团队,我们将尽快为您处理.\n";
                    String userProtocol = "用户协议", privacyPolicy = "隐私政策";
                    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(str);
                    // A missing phrase would make indexOf return -1 and setSpan throw, so edits to
                    // str must keep both phrases.
                    int startProtocol = str.indexOf(userProtocol);   // 协议字符串开始位置
                    int startPolicy = str.indexOf(privacyPolicy);
                    // 用户协议
                    ClickableSpan agreement = new ClickableSpan() {

                        @Override
                        public void onClick(View widget) {
                            Utils.intoXieyiActivity(userProtocol, "https://docs.company.example/agreement/user_agreement.html", context);
                        }

                        // 设置链接颜色并显示下划线
                        @Override
                        public void updateDrawState(TextPaint ds) {
                            // super applies the default link color and underline first; the next
                            // two lines override the color and keep the underline.
                            super.updateDrawState(ds);
                            ds.setColor(context.getResources().getColor(R.color.update_deep_orange));
                            ds.setUnderlineText(true);
                        }
                    };
                    // 隐私政策
                    ClickableSpan policy = new ClickableSpan() {

                        @Override
                        public void onClick(View widget) {
                            Utils.intoXieyiActivity(privacyPolicy, "https://docs.company.example/agreement/privacy_policy.html", context);
                        }

                        // 设置链接颜色并显示下划线
                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setColor(context.getResources().getColor(R.color.update_deep_orange));
                            ds.setUnderlineText(true);
                        }
                    };
                    // 为TextView根据特定字符设置链接效果
                    spannableStringBuilder.setSpan(agreement, startProtocol, startProtocol + userProtocol.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // The white background covers exactly the link range, and
                    // SPAN_EXCLUSIVE_EXCLUSIVE keeps both spans from growing when text is inserted
                    // at their edges.
                    spannableStringBuilder.setSpan(new BackgroundColorSpan(context.getResources().getColor(R.color.white)), startProtocol, startProtocol + userProtocol.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableStringBuilder.setSpan(policy, startPolicy, startPolicy + privacyPolicy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableStringBuilder.setSpan(
                            new BackgroundColorSpan(context.getResources().getColor(R.color.white)), startPolicy, startPolicy + privacyPolicy.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // The id must name a TextView; setTextSize(float) takes scaled pixels, so 16
                    // means 16sp.
                    TextView tv = view.findViewById(id);
                    tv.setTextSize(16);
                    tv.setText(spannableStringBuilder);
                    // Removes the view's own background drawable, leaving only the white span
                    // backgrounds behind the link words.
                    tv.setBackground(null);
                    // Without a LinkMovementMethod the TextView does not pass touches to
                    // ClickableSpan.onClick, so the links would not respond.
                    tv.setMovementMethod(LinkMovementMethod.getInstance());  // 设置可点击
                    break;
                }
                case 1: {
                    TextView tv = view.findViewById(id);
                    tv.setText(msg);
                    break;
                }
                // The cast requires the id to name a Button; otherwise it behaves like case 1.
                case 2: {
                    Button btn = view.findViewById(id);
                    btn.setText(msg);
                    break;
                }
                case -2: {
                    TextView tv = view.findViewById(id);
                    // The phrases are concatenated into str, so indexOf always finds them and the
                    // links line up with the words.
                    String userProtocol = "用户协议", privacyPolicy = "隐私政策";
                    // Worked offsets: eight leading spaces plus nine characters put startProtocol at
                    // 17, so the first link spans 17–21. Two more characters put startPolicy at 23,
                    // spanning 23–27. Editing the prefix shifts these, but indexOf recomputes them.
                    String str = "        您需要同意星河科技" + userProtocol + "以及" + privacyPolicy + ",才能继续使用我们的服务哦";
                    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(str);
                    int startProtocol = str.indexOf(userProtocol);     // 协议字符串开始位置
                    int startPolicy = str.indexOf(privacyPolicy);
                    // 用户协议
                    ClickableSpan agreement = new ClickableSpan() {

                        @Override
                        public void onClick(View widget) {
                            Utils.intoXieyiActivity(userProtocol, "https://docs.company.example/agreement/user_agreement.html", context);
                        }

                        // 设置链接颜色并显示下划线
                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setColor(context.getResources().getColor(R.color.update_deep_orange));
                            ds.setUnderlineText(true);
                        }
                    };
                    // 为TextView根据特定字符设置链接效果
                    spannableStringBuilder.setSpan(agreement, startProtocol, startProtocol + userProtocol.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableStringBuilder.setSpan(
                            new BackgroundColorSpan(context.getResources().getColor(R.color.white)), startProtocol, startProtocol + userProtocol.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // 隐私政策
                    ClickableSpan policy = new ClickableSpan() {

                        @Override
                        public void onClick(View widget) {
                            Utils.intoXieyiActivity(privacyPolicy, "https://docs.company.example/agreement/privacy_policy.html", context);
                        }

                        // 设置链接颜色并显示下划线
                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setColor(context.getResources().getColor(R.color.update_deep_orange));
                            ds.setUnderlineText(true);
                        }
                    };
                    // The links and their styling match case -1; only the sentence differs.
                    spannableStringBuilder.setSpan(policy, startPolicy, startPolicy + privacyPolicy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableStringBuilder.setSpan(
                            new BackgroundColorSpan(context.getResources().getColor(R.color.white)), startPolicy, startPolicy + privacyPolicy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tv.setTextSize(16);
                    tv.setText(spannableStringBuilder);
                    tv.setBackground(null);
                    tv.setMovementMethod(LinkMovementMethod.getInstance());  // 设置可点击
                    break;
                }
            }
            // Returned for every type, including unknown ones, so calls keep chaining before
            // build().
            return this;
        }
    }

}
