/*
 * Plain holder of three int values, read and written only through its getters and setters; nothing
 * here computes, bounds or checks them, so any range rule lies with whoever fills them.
 */
package net.velrotia.xmall.bean;

/**
 * Time left split into hours, minutes and seconds.
 */
public class TimeBean {
    private int hourDecade;
    private int minDecade;
    private int secDecade;

    public int getHourDecade() {
        return hourDecade;
    }

    public void setHourDecade(int hourDecade) {
        this.hourDecade = hourDecade;
    }

    public int getMinDecade() {
        return minDecade;
    }

    public void setMinDecade(int minDecade) {
        this.minDecade = minDecade;
    }

    public int getSecDecade() {
        return secDecade;
    }

    public void setSecDecade(int secDecade) {
        this.secDecade = secDecade;
    }
}
