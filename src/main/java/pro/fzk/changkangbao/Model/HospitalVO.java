/*
 * Holds a list of hospitals, each an id and a name, read only through getters; data stays null
 * until filled from outside.
 */
package pro.fzk.changkangbao.Model;

import java.util.List;

/**
 * The server's list of hospitals.
 */
public class HospitalVO {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
