/*
 * Serializable holder for one retell task: file path and name, download addresses, task flags,
 * group numbering, lists of dates and counts, TpoWrite items and ResultMessages entries. Every
 * list is stored and returned by reference, so the caller and the entity share it. Five getter and
 * setter pairs, for avg_speed, rightNum, halfNum, errorNum and group_level, lock on the instance;
 * the rest do not, so only those five fields are ordered against each other across threads.
 */
package com.jalrodex.tpolibrary.bean;

import java.io.Serializable;
import java.util.List;

public class RetellEntity implements Serializable {

    private String filePath;
    private String fileName;
    private String rate;
    private String zip_url;
    private int type;
    private boolean is_today_task;
    private String avg_speed;
    private int group_id;
    private List<String> url;
    private List<TpoWrite> tpoWrite;
    private List<Long> date;
    private List<Integer> rightNum;
    private List<Integer> halfNum;
    private List<Integer> errorNum;
    private int group_level;
    private String group_sequence_number;
    /**
     * This public field has the same name as its element type. Java keeps field names and type
     * names apart, so List<ResultMessages> here still means the bean class. setResultMessages can
     * assign the field without a this prefix because its parameter differs in case.
     */
    public List<ResultMessages> ResultMessages;

    public synchronized String getAvg_speed() {
        return avg_speed;
    }

    public List<Long> getDate() {
        return date;
    }

    /**
     * The lock guards only the read or swap of the list reference; adding to or reading from the
     * returned list happens outside it.
     */
    public synchronized List<Integer> getErrorNum() {
        return errorNum;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public int getGroup_id() {
        return group_id;
    }

    public synchronized int getGroup_level() {
        return group_level;
    }

    public String getGroup_sequence_number() {
        return group_sequence_number;
    }

    public synchronized List<Integer> getHalfNum() {
        return halfNum;
    }

    public String getRate() {
        return rate;
    }

    public List<ResultMessages> getResultMessages() {
        return ResultMessages;
    }

    public synchronized List<Integer> getRightNum() {
        return rightNum;
    }

    public List<TpoWrite> getTpoWrite() {
        return tpoWrite;
    }

    public int getType() {
        return type;
    }

    public List<String> getUrl() {
        return url;
    }

    public String getZip_url() {
        return zip_url;
    }

    /**
     * Follows the is-prefix getter form for a boolean field named is_today_task; is_today_task()
     * below returns the same field.
     */
    public boolean isIs_today_task() {
        return is_today_task;
    }

    public boolean is_today_task() {
        return is_today_task;
    }

    public synchronized void setAvg_speed(String avg_speed) {
        this.avg_speed = avg_speed;
    }

    public void setDate(List<Long> date) {
        this.date = date;
    }

    public synchronized void setErrorNum(List<Integer> errorNum) {
        this.errorNum = errorNum;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setGroup_id(int group_id) {
        this.group_id = group_id;
    }

    public synchronized void setGroup_level(int group_level) {
        this.group_level = group_level;
    }

    public void setGroup_sequence_number(String group_sequence_number) {
        this.group_sequence_number = group_sequence_number;
    }

    public synchronized void setHalfNum(List<Integer> halfNum) {
        this.halfNum = halfNum;
    }

    public void setIs_today_task(boolean is_today_task) {
        this.is_today_task = is_today_task;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public void setResultMessages(List<ResultMessages> resultMessages) {
        ResultMessages = resultMessages;
    }

    public synchronized void setRightNum(List<Integer> rightNum) {
        this.rightNum = rightNum;
    }

    public void setTpoWrite(List<TpoWrite> tpoWrite) {
        this.tpoWrite = tpoWrite;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUrl(List<String> url) {
        this.url = url;
    }

    public void setZip_url(String zip_url) {
        this.zip_url = zip_url;
    }
}
