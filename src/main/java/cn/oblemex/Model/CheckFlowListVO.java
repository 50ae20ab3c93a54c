/*
 * Holds a booking answer as plain fields that are set and read only through getters and setters,
 * with no checks or conversion of its own. The top level carries a success flag, an error holder
 * and a data holder. The data holder carries the booking's ids, time, type, name and hospital,
 * plus a list of reminder records. Each record is a description, a time and a status, all kept as
 * strings. LoginVO reuses ErrBean for its own refusals.
 */
package cn.oblemex.Model;

import java.util.List;

/**
 * A booking as the server answers it: status, err on a refusal, data on success.
 */
public class CheckFlowListVO {
    /**
     * Primitive flag, so it reads false until something sets it.
     */
    private boolean status;
    /**
     * Read for the refusal message; stays null unless set.
     */
    private ErrBean err;
    /**
     * Holds the booking itself; stays null unless set.
     */
    private DataBean data;

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public ErrBean getErr() {
        return err;
    }

    public void setErr(ErrBean err) {
        this.err = err;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Shared error holder: LoginVO declares its err as this type, so a change here also changes
     * what login refusals carry.
     */
    public static class ErrBean {
        private String msg;

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }
    }

    public static class DataBean {
        private String colonId;
        /**
         * Kept as a string; this class neither parses nor checks its format.
         */
        private String colonTime;
        private String colonType;
        private String colonName;
        private String hospitalId;
        private String hospitalName;
        /**
         * Null until set, so code that iterates it must handle null.
         */
        private List<RemindRecordsBean> remindRecords;

        public String getColonId() {
            return colonId;
        }

        public void setColonId(String colonId) {
            this.colonId = colonId;
        }

        public String getColonTime() {
            return colonTime;
        }

        public void setColonTime(String colonTime) {
            this.colonTime = colonTime;
        }

        public String getColonType() {
            return colonType;
        }

        public void setColonType(String colonType) {
            this.colonType = colonType;
        }

        public String getColonName() {
            return colonName;
        }

        public void setColonName(String colonName) {
            this.colonName = colonName;
        }

        public String getHospitalId() {
            return hospitalId;
        }

        public void setHospitalId(String hospitalId) {
            this.hospitalId = hospitalId;
        }

        public String getHospitalName() {
            return hospitalName;
        }

        public void setHospitalName(String hospitalName) {
            this.hospitalName = hospitalName;
        }

        public List<RemindRecordsBean> getRemindRecords() {
            return remindRecords;
        }

        public void setRemindRecords(List<RemindRecordsBean> remindRecords) {
            this.remindRecords = remindRecords;
        }

        /**
         * One reminder entry; all three values are unparsed strings.
         */
        public static class RemindRecordsBean {
            private String description;
            private String remindTime;
            private String remindStatus;

            public String getDescription() {
                return description;
            }

            public void setDescription(String description) {
                this.description = description;
            }

            public String getRemindTime() {
                return remindTime;
            }

            public void setRemindTime(String remindTime) {
                this.remindTime = remindTime;
            }

            public String getRemindStatus() {
                return remindStatus;
            }

            public void setRemindStatus(String remindStatus) {
                this.remindStatus = remindStatus;
            }
        }
    }
}
