/*
 * Response model for a vote's detail: its options, a result code ret that starts at -2, and a
 * total. calPercent sums the option counts into total and then gives each option a percent of that
 * total, rounded half-up.
 */
package com.obnonia.android.bean;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * 投票详情bean
 */
public class VoteDetailBean extends BaseBean {

    public VoteDetail data;

    public class VoteDetail {
        public String voteurl;
        public ArrayList<VoteOption> option;
        //-2代表后台返回的是null 即未投票    0成功 1 失败
        public int ret = -2;

        public int total;


        /**
         * Adds into the current total, so the percents are right only when total is 0 before the
         * call.
         */
        public void calPercent(ArrayList<VoteOption> option) {
            for (VoteOption voteOption : option) {
                total += voteOption.count;
            }

            for (VoteOption voteOption : option) {
                if (total != 0) {
                    // Example: counts 1 and 2 give total 3; 100/3 = 33.33 rounds to 33 and 200/3 =
                    // 66.67 rounds to 67. When total is 0, every percent keeps its current value.
                    voteOption.percent = new BigDecimal((double) (voteOption.count * 100) / total).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
                }
            }
        }
    }

    public class VoteOption {
        public String id;
        public String title;
        public int count;
        public int percent;

        public boolean isChecked;
    }
}
