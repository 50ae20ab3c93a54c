/*
 * Collects a booking's hospital id, time, type, user id and booking id through setters only.
 * Nothing in this class reads the values back, so other code reads them from outside.
 */
package pro.fzk.changkangbao.Model;

/**
 * A booking as it is sent to the server.
 */
public class CheckParmasVO {
    private String hospitalId;
    private String colonTime;
    private String type;
    private String userId;
    private String colonId;

    public void setHospitalId(String hospitalId) {
        this.hospitalId = hospitalId;
    }

    public void setColonTime(String colonTime) {
        this.colonTime = colonTime;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setColonId(String colonId) {
        this.colonId = colonId;
    }
}
