/*
 * Envelope of every reply: status, message and a data payload whose type T is fixed by the
 * TypeToken each request passes.
 */
package us.zenmelia.ketistudent.obj;

/**
 * 服务器返回的外层结构，status 为 "success" 时 data 有效
 */
public class BaseModel<T> {
    private String status;
    private String message;
    private T data;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
