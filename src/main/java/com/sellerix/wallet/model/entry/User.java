/*
 * A mutable request body with a getter and setter for each of userName, password, telephone and
 * regId. Fields left unset stay null, so set every field a call needs before sending it.
 */
package com.sellerix.wallet.model.entry;

/** Request body of users/ajaxLogin and users/register. */
public class User {
    private String userName;
    private String password;
    private String telephone;
    private String regId;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getRegId() {
        return regId;
    }

    public void setRegId(String regId) {
        this.regId = regId;
    }
}
