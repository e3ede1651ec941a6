/*
 * Gson target for the backend's answers: status and message at the top level, and one Data object.
 * Each call fills only its own Data field: token for login, referCode for the code, operators for
 * the list, operator for a lookup. The other fields stay null, so a caller must read only the
 * field its call returns.
 */
package com.drarilin.slifepey.models;

import java.util.List;

/**
 * The backend's answer: status, message and the call's data.
 */
public class BaseResponse {

    private String status;
    private String message;
    private Data data;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public Data getData() {
        return data;
    }

    /**
     * One class serves every call, so the JSON keys here decide which answer fills which getter.
     */
    public static class Data {
        private String token;
        private String name;
        private String referCode;
        private List<Operator> operators;
        /**
         * This is a different key from operators: one object from operators/fetch, where GET
         * operators returns a list.
         */
        private Operator operator;

        public String getToken() {
            return token;
        }

        public String getReferCode() {
            return referCode;
        }

        public List<Operator> getOperators() {
            return operators;
        }

        public Operator getOperator() {
            return operator;
        }
    }

    public static class Operator {
        private String code;
        private String name;

        public String getCode() {
            return code;
        }

        /** The name, as the operator spinner shows it. */
        @Override
        public String toString() {
            return name;
        }
    }
}
