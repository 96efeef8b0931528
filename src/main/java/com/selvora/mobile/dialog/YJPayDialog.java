/*
 * A checkout dialog that shows the order's product and amount and one button for each payment way
 * the order does not hide. setupView fills the view from the order. Tapping a way sends action 230
 * with that way, the order id, the amount and the server id. The reply comes back to
 * notifyDataChanged, which opens the reply's data as a URL through an ACTION_VIEW intent.
 * pageOpened records whether that page was launched.
 */
package com.selvora.mobile.dialog;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.selvora.common.ToastUtils;
import com.selvora.game.sdk.SDKOrderParams;
import com.selvora.game.sdk.net.model.BaseResultBean;

/**
 * 收银台：显示商品和金额，以及订单未隐藏的支付方式；选择后上传支付方式(230)并打开服务端给的支付页面
 */
public class YJPayDialog extends YJBaseDialog {

    /**
     * Read-only source of the text, the hide flags and the action arguments for the life of the
     * dialog.
     */
    private final SDKOrderParams order;
    /**
     * Becomes true only after startActivity returns without throwing, and nothing in this class
     * sets it back to false.
     */
    private boolean pageOpened;

    public YJPayDialog(Activity activity, SDKOrderParams order) {
        super(activity);
        this.order = order;
    }

    @Override
    protected int getContentLayoutId() {
        // 本SDK自己的收银台
        return loadLayout(getSDKTheme().payLayout(null));
    }

    @Override
    protected void setupView(View root) {
        applyDialogCompat();
        setTitleText(loadString("yj_pay_title_text"));
        showLogo(!isHideLogo());
        ((TextView) root.findViewById(loadId("yj_pay_product"))).setText(order.getProductName());
        ((TextView) root.findViewById(loadId("yj_pay_amount"))).setText(
                getContext().getString(loadString("yj_pay_amount_text"), getMoney()));
        // Only a flag of exactly 1 hides a button. For example, hideWx = 1 removes the WeChat
        // button, while 0 or 2 leaves it clickable.
        bindWay(root, "yj_pay_alipay", order.hideAlipay, "alipay");
        bindWay(root, "yj_pay_wechat", order.hideWx, "wechat");
        bindWay(root, "yj_pay_upmp", order.hideUpmp, "upmp");
        getCloseButton(root, -1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * 实付金额，服务端没有给出时为商品价格
     */
    private String getMoney() {
        // The screen label and the amount sent with action 230 both come from here, so they always
        // match. For example, a null or empty paidAmount shows getPrice() turned into text, and
        // "5.00" is used as is.
        return TextUtils.isEmpty(order.paidAmount) ? order.getPrice() + "" : order.paidAmount;
    }

    private void bindWay(View root, String id, int hide, final String way) {
        View button = root.findViewById(loadId(id));
        if (hide == 1) {
            button.setVisibility(View.GONE);
            return;
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle args = new Bundle();
                args.putString("ActionCode.Argument.way", way);
                args.putString("ActionCode.Argument.orderId", order.orderID);
                // Read when the button is tapped, not when it is bound, so it uses the order's
                // paidAmount at that moment.
                args.putString("ActionCode.Argument.money", getMoney());
                args.putString("ActionCode.Argument.serverId", order.getServerId());
                sendAction(230, args);
            }
        });
    }

    public boolean isPageOpened() {
        return pageOpened;
    }

    @Override
    public void notifyDataChanged(int tag, Object data) {
        BaseResultBean result = (BaseResultBean) data;
        // A null reply, a ret other than 1 or null data is treated as a failure. The server's msg
        // is shown if there is one, otherwise a fixed text, and the dialog stays open so another
        // way can be tried.
        if (result == null || result.ret != 1 || result.data == null) {
            ToastUtils.toastShow(getContext(), result == null || TextUtils.isEmpty(result.msg)
                    ? "支付失败，请重试" : result.msg);
            return;
        }
        // 支付页面由浏览器打开，回到游戏时查询订单
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(result.data.toString()));
        // startActivity throws when no app can handle the URI. In that case the dialog stays open
        // and pageOpened stays false.
        try {
            getContext().startActivity(intent);
        } catch (Exception e) {
            ToastUtils.toastShow(getContext(), "无法打开支付页面");
            return;
        }
        pageOpened = true;
        // The dialog closes only after the page has launched.
        dismiss();
    }
}
