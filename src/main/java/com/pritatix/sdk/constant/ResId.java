/*
 * Holds resource names as string constants, grouped in nested classes named after Android resource
 * types.
 */
package com.pritatix.sdk.constant;

/**
 * 资源名称
 */
public class ResId {

    /**
     * Lower-case like R.string. Each value equals its own name, so code that looks resources up by
     * name, such as ResUtil.getString(activity, name), can use a constant instead of a literal.
     * Nothing here checks that a matching resource exists, and renaming a resource means changing
     * the value too.
     */
    public static class string {
        public static final String lt_ask_pay_try_again_msg = "lt_ask_pay_try_again_msg";
        public static final String lt_ask_pay_try_again_msg2 = "lt_ask_pay_try_again_msg2";
        public static final String lt_cancel_text = "lt_cancel_text";
        public static final String lt_confirm_text = "lt_confirm_text";
        public static final String lt_data_format_msg = "lt_data_format_msg";
        public static final String lt_hint_text = "lt_hint_text";
        public static final String lt_login_error_msg = "lt_login_error_msg";
        public static final String lt_login_success_msg = "lt_login_success_msg";
        public static final String lt_login_verify_text = "lt_login_verify_text";
        public static final String lt_logout_success_msg = "lt_logout_success_msg";
        public static final String lt_network_abnormal_msg = "lt_network_abnormal_msg";
        public static final String lt_order_fail_msg = "lt_order_fail_msg";
        public static final String lt_pay_fail_msg = "lt_pay_fail_msg";
        public static final String lt_pay_success_msg = "lt_pay_success_msg";
        public static final String lt_product_name = "lt_product_name";
        public static final String lt_quit_success_msg = "lt_quit_success_msg";
        public static final String lt_wait_no_finish_order_msg = "lt_wait_no_finish_order_msg";
        public static final String lt_wait_order_msg = "lt_wait_order_msg";
        public static final String lt_wait_query_balance_msg = "lt_wait_query_balance_msg";
    }
}
