/*
 * One income or expense entry with title, creation time and amount, all strings; Serializable so
 * it can be put into an Intent or Bundle.
 */
package us.zenmelia.ketistudent.obj;

import java.io.Serializable;

/**
 * 账户收支记录
 */
public class Come implements Serializable {
    private String title;
    private String create_at;
    private String amount;

    public String getTitle() {
        return title;
    }

    public String getCreate_at() {
        return create_at;
    }

    public String getAmount() {
        return amount;
    }
}
