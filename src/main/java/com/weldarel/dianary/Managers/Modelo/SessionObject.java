/*
 * A flat bean for one user-account record, where every field is bound by Gson's @SerializedName to
 * a JSON key with the same spelling. It holds no logic beyond accessors and toString, so values
 * are stored exactly as given. With the implicit no-argument constructor, a key missing from the
 * JSON leaves its field at the Java default: false for booleans, 0 for numbers and null for
 * strings. It implements Serializable, so the whole record can also be passed through Java
 * serialization.
 */
package com.weldarel.dianary.Managers.Modelo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Declares no serialVersionUID, so the JVM computes one from the field set; changing any field
 * makes earlier serialized instances unreadable.
 */
public class SessionObject implements Serializable {

    /**
     * Because an absent key yields false, a false here cannot be told apart from a key that was
     * never sent.
     */
    @SerializedName("agreedToTermsOfUse")
    private boolean agreedToTermsOfUse;
    @SerializedName("comments")
    private String comments;
    /**
     * Identifier fields are longs rather than boxed Longs, so a missing or null value reads back
     * as 0 and cannot be told apart from a real 0.
     */
    @SerializedName("companyId")
    private long companyId;
    @SerializedName("contactId")
    private long contactId;
    @SerializedName("defaultUser")
    private boolean defaultUser;
    @SerializedName("emailAddress")
    private String emailAddress;
    @SerializedName("emailAddressVerified")
    private boolean emailAddressVerified;
    /**
     * facebookId is a long, so the JSON value must be numeric for Gson to bind it; a quoted string
     * that is not a number makes parsing fail.
     */
    @SerializedName("facebookId")
    private long facebookId;
    /**
     * These counters are only stored; nothing here increments them, resets them or compares them
     * with a limit.
     */
    @SerializedName("failedLoginAttempts")
    private int failedLoginAttempts;
    @SerializedName("firstName")
    private String firstName;
    @SerializedName("graceLoginCount")
    private int graceLoginCount;
    @SerializedName("greeting")
    private String greeting;
    @SerializedName("jobTitle")
    private String jobTitle;
    /**
     * languageId and timeZoneId are kept as raw strings; nothing here parses them into Locale or
     * TimeZone, so any text is accepted.
     */
    @SerializedName("languageId")
    private String languageId;
    @SerializedName("lastLoginIP")
    private String lastLoginIP;
    @SerializedName("lastName")
    private String lastName;
    @SerializedName("ldapServerId")
    private long ldapServerId;
    /**
     * lockout is a bare flag with no timestamp or reason field beside it, so it only says whether
     * the flag was set.
     */
    @SerializedName("lockout")
    private boolean lockout;
    @SerializedName("loginIP")
    private String loginIP;
    @SerializedName("middleName")
    private String middleName;
    @SerializedName("openId")
    private String openId;
    @SerializedName("portraitId")
    private long portraitId;
    @SerializedName("reminderQueryAnswer")
    private String reminderQueryAnswer;
    @SerializedName("reminderQueryQuestion")
    private String reminderQueryQuestion;
    @SerializedName("screenName")
    private String screenName;
    /**
     * status is a plain int with no constants or enum here, so code that reads it must know the
     * numeric codes on its own.
     */
    @SerializedName("status")
    private int status;
    @SerializedName("timeZoneId")
    private String timeZoneId;
    @SerializedName("userId")
    private long userId;
    /**
     * uuid stays a String and is never turned into java.util.UUID, so a badly formed value is kept
     * without error.
     */
    @SerializedName("uuid")
    private String uuid;

    public String getComments() {
        return comments;
    }

    public long getCompanyId() {
        return companyId;
    }

    public long getContactId() {
        return contactId;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public long getFacebookId() {
        return facebookId;
    }

    public int getFailedLoginAttempts() {
        return failedLoginAttempts;
    }

    public String getFirstName() {
        return firstName;
    }

    public int getGraceLoginCount() {
        return graceLoginCount;
    }

    public String getGreeting() {
        return greeting;
    }

    public String getJobTitle() {
        return jobTitle;
    }

    public String getLanguageId() {
        return languageId;
    }

    public String getLastLoginIP() {
        return lastLoginIP;
    }

    public String getLastName() {
        return lastName;
    }

    public long getLdapServerId() {
        return ldapServerId;
    }

    public String getLoginIP() {
        return loginIP;
    }

    public String getMiddleName() {
        return middleName;
    }

    public String getOpenId() {
        return openId;
    }

    public long getPortraitId() {
        return portraitId;
    }

    public String getReminderQueryAnswer() {
        return reminderQueryAnswer;
    }

    public String getReminderQueryQuestion() {
        return reminderQueryQuestion;
    }

    public String getScreenName() {
        return screenName;
    }

    public int getStatus() {
        return status;
    }

    public String getTimeZoneId() {
        return timeZoneId;
    }

    public long getUserId() {
        return userId;
    }

    public String getUuid() {
        return uuid;
    }

    /**
     * The four boolean fields use is-prefixed getters while their setters use set-prefixed names,
     * which matches the JavaBeans pattern for booleans.
     */
    public boolean isAgreedToTermsOfUse() {
        return agreedToTermsOfUse;
    }

    public boolean isDefaultUser() {
        return defaultUser;
    }

    public boolean isEmailAddressVerified() {
        return emailAddressVerified;
    }

    public boolean isLockout() {
        return lockout;
    }

    /**
     * Setters assign directly with no validation or null checks, so the object can hold any mix of
     * values whatever the JSON contained.
     */
    public void setAgreedToTermsOfUse(boolean agreedToTermsOfUse) {
        this.agreedToTermsOfUse = agreedToTermsOfUse;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public void setCompanyId(long companyId) {
        this.companyId = companyId;
    }

    public void setContactId(long contactId) {
        this.contactId = contactId;
    }

    public void setDefaultUser(boolean defaultUser) {
        this.defaultUser = defaultUser;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public void setEmailAddressVerified(boolean emailAddressVerified) {
        this.emailAddressVerified = emailAddressVerified;
    }

    public void setFacebookId(long facebookId) {
        this.facebookId = facebookId;
    }

    public void setFailedLoginAttempts(int failedLoginAttempts) {
        this.failedLoginAttempts = failedLoginAttempts;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setGraceLoginCount(int graceLoginCount) {
        this.graceLoginCount = graceLoginCount;
    }

    public void setGreeting(String greeting) {
        this.greeting = greeting;
    }

    public void setJobTitle(String jobTitle) {
        this.jobTitle = jobTitle;
    }

    public void setLanguageId(String languageId) {
        this.languageId = languageId;
    }

    public void setLastLoginIP(String lastLoginIP) {
        this.lastLoginIP = lastLoginIP;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setLdapServerId(long ldapServerId) {
        this.ldapServerId = ldapServerId;
    }

    public void setLockout(boolean lockout) {
        this.lockout = lockout;
    }

    public void setLoginIP(String loginIP) {
        this.loginIP = loginIP;
    }

    public void setMiddleName(String middleName) {
        this.middleName = middleName;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setPortraitId(long portraitId) {
        this.portraitId = portraitId;
    }

    public void setReminderQueryAnswer(String reminderQueryAnswer) {
        this.reminderQueryAnswer = reminderQueryAnswer;
    }

    public void setReminderQueryQuestion(String reminderQueryQuestion) {
        this.reminderQueryQuestion = reminderQueryQuestion;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTimeZoneId(String timeZoneId) {
        this.timeZoneId = timeZoneId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    /**
     * Lists every field in declaration order, quoting the strings. emailAddress,
     * reminderQueryAnswer, loginIP and lastLoginIP are included, so any output of this text
     * carries those values. A null string shows as 'null' inside quotes.
     */
    @Override
    public String toString() {
        return "SessionObject{" +
                "agreedToTermsOfUse=" + agreedToTermsOfUse +
                ", comments='" + comments + '\'' +
                ", companyId=" + companyId +
                ", contactId=" + contactId +
                ", defaultUser=" + defaultUser +
                ", emailAddress='" + emailAddress + '\'' +
                ", emailAddressVerified=" + emailAddressVerified +
                ", facebookId=" + facebookId +
                ", failedLoginAttempts=" + failedLoginAttempts +
                ", firstName='" + firstName + '\'' +
                ", graceLoginCount=" + graceLoginCount +
                ", greeting='" + greeting + '\'' +
                ", jobTitle='" + jobTitle + '\'' +
                ", languageId='" + languageId + '\'' +
                ", lastLoginIP='" + lastLoginIP + '\'' +
                ", lastName='" + lastName + '\'' +
                ", ldapServerId=" + ldapServerId +
                ", lockout=" + lockout +
                ", loginIP='" + loginIP + '\'' +
                ", middleName='" + middleName + '\'' +
                ", openId='" + openId + '\'' +
                ", portraitId=" + portraitId +
                ", reminderQueryAnswer='" + reminderQueryAnswer + '\'' +
                ", reminderQueryQuestion='" + reminderQueryQuestion + '\'' +
                ", screenName='" + screenName + '\'' +
                ", status=" + status +
                ", timeZoneId='" + timeZoneId + '\'' +
                ", userId=" + userId +
                ", uuid='" + uuid + '\'' +
                '}';
    }

}
