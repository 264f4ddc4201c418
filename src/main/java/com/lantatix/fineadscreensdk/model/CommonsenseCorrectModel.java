/*
 * Pairs a content id with whether the answer recorded for it was correct. CommonsenseModel.equals
 * compares against this class when checking quiz answers.
 */
package com.lantatix.fineadscreensdk.model;

public class CommonsenseCorrectModel {
    int id =-1;
    /**
     * Boxed Boolean, so it can hold null; setCorrect(null) stores null, which CommonsenseModel
     * treats as not correct.
     */
    Boolean isCorrect = null;


    public int getId() {
        return id;
    }

    public Boolean getCorrect() {
        return isCorrect;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setCorrect(Boolean correct) {
        isCorrect = correct;
    }

    @Override
    public String toString() {
        return "CommonsenseCorrectModel{" +
                "id=" + id +
                ", isCorrect=" + isCorrect +
                '}';
    }

    public CommonsenseCorrectModel(int id , boolean isCorrect) {
        this.id = id;
        this.isCorrect = isCorrect;
    }

    public CommonsenseCorrectModel(CommonsenseCorrectModel data) {
    }
}
