/*
 * Holds one user's profile details (name, contact, identity, sequence number, type, sex, bank
 * account and its owner) as mutable fields in a single process-wide instance. The private
 * constructor leaves getInstance as the only way to obtain a User, so every caller's setters and
 * getters act on the same shared object.
 */
package cn.jalrenia.spods.bean;

public class User {
    private String mName;
    private String mPhone;
    private String mEmail;
    private String mBankAccount;
    private String mId;
    /**
     * Stays 0 until setSeq is called, since the instance starts empty.
     */
    private int mSeq;
    private String mType;

    private String sex;

    public String getBank_account_owner() {
        return bank_account_owner;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getSex() {
        return sex;
    }

    public void setBank_account_owner(String bank_account_owner) {
        this.bank_account_owner = bank_account_owner;
    }

    private String bank_account_owner;
    public void setType(String type){
        this.mType = type;
    }
    public String getType(){
        return mType;
    }
    public void setName(String mName) {
        this.mName = mName;
    }

    public void setPhone(String mPhone) {
        this.mPhone = mPhone;
    }

    public void setSeq(int mSeq) {
        this.mSeq = mSeq;
    }

    public void setId(String mId) {
        this.mId = mId;
    }

    public void setEmail(String mEmail) {
        this.mEmail = mEmail;
    }

    public void setBankAccount(String mBankAccount) {
        this.mBankAccount = mBankAccount;
    }

    public String getName() {
        return mName;
    }

    public String getPhone() {
        return mPhone;
    }

    public int getSeq() {
        return mSeq;
    }

    public String getId() {
        return mId;
    }

    public String getEmail() {
        return mEmail;
    }

    public String getBankAccount() {
        return mBankAccount;
    }

    //声明成员变量
    private static volatile User instance=null;  //保证 instance 在所有线程中同步

    //私有化构造方法
    private User(){}

    /**
     * Double-checked locking: the outer null test skips the lock once the instance exists, and the
     * inner test inside the lock stops two threads that both saw null from creating two objects.
     */
    public static User getInstance(){
        //避免不必要的同步
        if(instance==null){
            //同步
            synchronized (User.class){
                //在instance为null的情况下创建实例
                if(instance==null){
                    instance=new User();
                }
            }
        }
        return instance;
    }


}
