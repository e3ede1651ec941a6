package com.drarilin.slifepey.models;

import java.util.List;

/**
 * The referral list: the users whom the logged-in remitter referred.
 */
public class UserRefer {

    private String status;
    private List<RfereData> refer;

    public String getStatus() {
        return status;
    }

    public List<RfereData> getRefer() {
        return refer;
    }

    public static class RfereData {
        private String name;
        private String mobile;

        /** Name and mobile, as the referral list shows them. */
        @Override
        public String toString() {
            return name + "  " + mobile;
        }
    }
}
