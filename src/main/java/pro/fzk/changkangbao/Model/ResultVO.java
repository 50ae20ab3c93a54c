package pro.fzk.changkangbao.Model;

/**
 * An HTTP answer: its status code and its body.
 */
public class ResultVO {
    private int code;
    private String result;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
