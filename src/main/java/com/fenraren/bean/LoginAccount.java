/*
 * Holds one account's login details and state flags, exposed through the IEntity id accessor and
 * through Java serialization. IsLogin and IsUpdate can be set from booleans or from text. The
 * String setters treat "1" and any case of "true" as true, and everything else, including null, as
 * false. toString prints every field except PassWord and SessionKey, which it shows as ***, so
 * logging the object does not print those two values.
 */
package com.fenraren.bean;

import com.fenraren.listener.IEntity;

import java.io.Serializable;

public class LoginAccount implements IEntity, Serializable {
    /**
     * ISLOGIN_LOGIN is the text that the String setters of IsLogin and IsUpdate accept as true.
     * ISLOGIN_LOGOUT's "0" yields false through the parseBoolean fallback.
     */
    public static final String LOGINTYPE_AD = "AD";
    public static final String ISLOGIN_LOGIN = "1";
    public static final String ISLOGIN_LOGOUT = "0";

    private int Id;
    private String Name;
    private String PassWord;
    private String LoginType;
    private String AreaCode;
    private String SessionKey;
    private String PayType;
    private String BindingAccount;
    private String Imsi;
    private boolean IsLogin;
    private boolean IsUpdate;
    private boolean IsBinding;

    public void setId(int id) {
        Id = id;
    }

    /**
     * Implements the id accessor that IEntity declares; Id is 0 until setId is called.
     */
    @Override
    public int getId() {
        return Id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getPassWord() {
        return PassWord;
    }

    public void setPassWord(String passWord) {
        PassWord = passWord;
    }

    public String getLoginType() {
        return LoginType;
    }

    public void setLoginType(String loginType) {
        LoginType = loginType;
    }

    public String getAreaCode() {
        return AreaCode;
    }

    public void setAreaCode(String areaCode) {
        AreaCode = areaCode;
    }

    public String getSessionKey() {
        return SessionKey;
    }

    public void setSessionKey(String sessionKey) {
        SessionKey = sessionKey;
    }

    public String getPayType() {
        return PayType;
    }

    public void setPayType(String payType) {
        PayType = payType;
    }

    /**
     * This getter keeps the field's capital-I name, unlike isUpdate and isBinding.
     */
    public boolean IsLogin() {
        return IsLogin;
    }

    public void setIsLogin(boolean isLogin) {
        IsLogin = isLogin;
    }

    /**
     * Example: "1" matches the constant and gives true; "TRUE" gives true through
     * Boolean.parseBoolean; "0", "yes" or null give false.
     */
    public void setIsLogin(String isLogin) {
        if (ISLOGIN_LOGIN.equals(isLogin))
            IsLogin = true;
        else
            IsLogin = Boolean.parseBoolean(isLogin);
    }

    public boolean isUpdate() {
        return IsUpdate;
    }

    public void setIsUpdate(boolean isUpdate) {
        IsUpdate = isUpdate;
    }

    /**
     * Same mapping as setIsLogin(String), again using ISLOGIN_LOGIN as the text for true.
     */
    public void setIsUpdate(String isUpdate) {
        if (ISLOGIN_LOGIN.equals(isUpdate))
            IsUpdate = true;
        else
            IsUpdate = Boolean.parseBoolean(isUpdate);
    }

	public String getBindingAccount() {
		return BindingAccount;
	}

	public void setBindingAccount(String bindingAccount) {
		BindingAccount = bindingAccount;
	}

	public String getImsi() {
		return Imsi;
	}

	public void setImsi(String imsi) {
		Imsi = imsi;
	}

	public boolean isBinding() {
		return IsBinding;
	}

	/**
	 * IsBinding has only a boolean setter, so text values must be converted before calling it.
	 */
	public void setIsBinding(boolean isBinding) {
		IsBinding = isBinding;
	}

	@Override
	public String toString() {
		// Every field other than the two masked ones goes through StringBuilder.append, so a null
		// String prints as null.
		StringBuilder builder = new StringBuilder();
		builder.append("LoginAccount{");
        builder.append("Id=").append(Id);
        builder.append(", Name='").append(Name).append('\'');
        builder.append(", PassWord='***'");
        builder.append(", LoginType='").append(LoginType).append('\'');
        builder.append(", AreaCode='").append(AreaCode).append('\'');
        builder.append(", SessionKey='***'");
        builder.append(", PayType='").append(PayType).append('\'');
        builder.append(", BindingAccount='").append(BindingAccount).append('\'');
        builder.append(", Imsi='").append(Imsi).append('\'');
        builder.append(", IsLogin=").append(IsLogin);
        builder.append(", IsUpdate=").append(IsUpdate);
        builder.append(", IsBinding=").append(IsBinding);
        builder.append('}');
        return builder.toString();
    }
}
