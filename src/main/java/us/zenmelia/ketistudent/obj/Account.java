/*
 * Holds an account total as text plus four lists of Come entries, one list per kind of movement.
 * The getters hand back the stored lists themselves, so changes made by callers show up here. Java
 * serialization of a filled Account also needs Come to be serializable.
 */
package us.zenmelia.ketistudent.obj;

import java.io.Serializable;
import java.util.ArrayList;

public class Account implements Serializable {
    /**
     * Kept as a String, so any arithmetic needs parsing first.
     */
    private String sum;
    private ArrayList<Come> cash;//提现
    private ArrayList<Come> income;//收入
    private ArrayList<Come> outcome;//支出
    private ArrayList<Come> recharge;//充值

    public String getSum() {
        return sum;
    }

    public void setSum(String sum) {
        this.sum = sum;
    }

    public ArrayList<Come> getCash() {
        return cash;
    }

    public void setCash(ArrayList<Come> cash) {
        this.cash = cash;
    }

    public ArrayList<Come> getIncome() {
        return income;
    }

    public void setIncome(ArrayList<Come> income) {
        this.income = income;
    }

    public ArrayList<Come> getOutcome() {
        return outcome;
    }

    public void setOutcome(ArrayList<Come> outcome) {
        this.outcome = outcome;
    }

    public ArrayList<Come> getRecharge() {
        return recharge;
    }

    public void setRecharge(ArrayList<Come> recharge) {
        this.recharge = recharge;
    }
}
