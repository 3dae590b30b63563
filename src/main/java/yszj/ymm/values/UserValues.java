/*
 * Holds a user's profile: ids, password flags, creation time, invite code, contact and display
 * fields, and a linked Yunyue_user. Every member is a plain getter or setter except getYunyue_uid,
 * which converts a loosely typed id to an int.
 */
package yszj.ymm.values;

public class UserValues {
    private int     id;
    /**
     * The two have_ fields are int flags, and this class does not check what values they take.
     */
    private int     have_password;
    private int     have_payment_password;
    private int     create_time;
    private String  invite_code;
    private String  mobile;
    private String  nickname;
    private String  gender;
    private String  avatar;
    /**
     * Typed Object so it can hold whatever was stored, even though its accessors take and return
     * int.
     */
    private Object yunyue_uid;
    private Yunyue_user yunyue_user;

    public void setId(int id){
        this.id = id;
    }
    public int getId(){
        return this.id;
    }
    public void setInvite_code(String invite_code){
        this.invite_code = invite_code;
    }
    public String getInvite_code(){
        return this.invite_code;
    }
    /**
     * The int is boxed to an Integer when it is stored.
     */
    public void setYunyue_uid(int yunyue_uid){
        this.yunyue_uid = yunyue_uid;
    }
    /**
     * Converts through the string form: Integer 42 becomes "42" and then 42, while null or text
     * such as "12a" throws inside the try and yields 0, so 0 also stands for an unset id.
     */
    public int getYunyue_uid(){

        int yid = 0;
        try {
            yid = Integer.parseInt(yunyue_uid.toString());
        }catch (Exception e){
            // missing or non-numeric id: fall back to 0
        }
        return yid;
    }
    public void setYunyue_user(Yunyue_user yunyue_user){
        this.yunyue_user = yunyue_user;
    }
    public Yunyue_user getYunyue_user(){
        return this.yunyue_user;
    }
    public void setMobile(String mobile){
        this.mobile = mobile;
    }
    public String getMobile(){
        return this.mobile;
    }
    public void setHave_password(int have_password){
        this.have_password = have_password;
    }
    public int getHave_password(){
        return this.have_password;
    }
    public void setHave_payment_password(int have_payment_password){
        this.have_payment_password = have_payment_password;
    }
    public int getHave_payment_password(){
        return this.have_payment_password;
    }
    public void setNickname(String nickname){
        this.nickname = nickname;
    }
    public String getNickname(){
        return this.nickname;
    }
    public void setGender(String gender){
        this.gender = gender;
    }
    public String getGender(){
        return this.gender;
    }
    public void setAvatar(String avatar){
        this.avatar = avatar;
    }
    public String getAvatar(){
        return this.avatar;
    }
    public void setCreate_time(int create_time){
        this.create_time = create_time;
    }
    public int getCreate_time(){
        return this.create_time;
    }
}
