// Stand-in for the TapTap compliance (anti-addiction) options (a service that cannot be had here).
package com.taptap.sdk.compliance.option;

/**
 * 防沉迷选项，本替身只接收，不影响检查结果
 */
public class TapTapComplianceOptions {

    public TapTapComplianceOptions(boolean showSwitchAccount, boolean useAgeRange) {
    }
}
