/*
 * Holds one user's profile as a plain mutable bean. Each field starts null, except user_sex, which
 * starts at 0. Each field is reached only through its paired getter and setter, which store and
 * return the value exactly as given with no checking or conversion. Nothing links one field to
 * another, so callers keep related values consistent themselves, such as the level id, the level
 * name and the three point figures, which are all kept as text.
 */
package yszj.ymm.values;

/**
 * Only the default no-argument constructor exists, so an instance is filled field by field, and
 * any field read before its setter runs yields null.
 */
public class Yunyue_user {

	// 用户id
	private String user_id;
	// 用户名或手机
	private String user_name;
	// 手机
	private String user_phone;
	//类型
	private String user_type;
	
	// 昵称
	private String user_nick_name;
	// 最后登录时间
	private String user_lastlogin_time;
	// 用户头像
	private String user_logo;
	// 用户头像缩略图
	private String user_logo_thumb;
	// 性别
	private int user_sex;
	// 用户地址
	private String user_address;
	// 个性签名
	private String user_signature;
	// 相册封面
	private String user_cover;
	
	// 二维码
	private String user_qr_code;
	// 推送用户设备号
	private String user_push_channel_id;
	// 自己的推荐码
	private String user_self_recommend_code;
	// 推荐信息
	private String user_recommend_code;
	// 环信用户名
	private String user_emchat_name;
	// 生日
	private String user_birthday;
	
	// 当前等级积分
	private String user_level_point;
	// 等级ID
	private String user_level;
	// 下一等级需求积分
	private String user_next_level_need_point;
	// 等级名称
	private String user_level_name;
	// 当前等级需求积分
	private String user_last_level_point;
	// 编号
	private String user_no;
	//行标
	private String row_number;
	
	// 用户在好友列表的备注
	private String friend_alias;
	
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	public String getUser_id() {
		return this.user_id;
	}
	/**
	 * Independent of setUser_phone: changing one never updates the other, even when both hold the
	 * same number.
	 */
	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}
	public String getUser_name() {
		return this.user_name;
	}
	public void setUser_phone(String user_phone) {
		this.user_phone = user_phone;
	}
	public String getUser_phone() {
		return this.user_phone;
	}
	public void setUser_type(String user_type){
		this.user_type = user_type;
	}
	public String getUser_type(){
		return user_type;
	}
	public void setUser_nick_name(String user_nick_name) {
		this.user_nick_name = user_nick_name;
	}
	public String getUser_nick_name() {
		return this.user_nick_name;
	}
	/**
	 * Kept as the supplied text with no date parsing, so comparing two times as strings orders
	 * them correctly only if both share one fixed-width format.
	 */
	public void setUser_lastlogin_time(String user_lastlogin_time) {
		this.user_lastlogin_time = user_lastlogin_time;
	}
	public String getUser_lastlogin_time() {
		return this.user_lastlogin_time;
	}
	public void setUser_logo(String user_logo) {
		this.user_logo = user_logo;
	}
	public String getUser_logo() {
		return this.user_logo;
	}
	public void setUser_logo_thumb(String user_logo_thumb) {
		this.user_logo_thumb = user_logo_thumb;
	}
	public String getUser_logo_thumb() {
		return this.user_logo_thumb;
	}
	/**
	 * The only numeric field, so an instance never given a sex reports 0 rather than null, and an
	 * unset value cannot be told apart from an explicit 0.
	 */
	public void setUser_sex(int user_sex) {
		this.user_sex = user_sex;
	}
	public int getUser_sex() {
		return this.user_sex;
	}
	public void setUser_address(String user_address) {
		this.user_address = user_address;
	}
	public String getUser_address() {
		return this.user_address;
	}
	public void setUser_signature(String user_signature) {
		this.user_signature = user_signature;
	}
	public String getUser_signature() {
		return this.user_signature;
	}
	public void setUser_cover(String user_cover) {
		this.user_cover = user_cover;
	}
	public String getUser_cover() {
		return this.user_cover;
	}
	public void setUser_qr_code(String user_qr_code) {
		this.user_qr_code = user_qr_code;
	}
	public String getUser_qr_code() {
		return this.user_qr_code;
	}
	public void setUser_push_channel_id(String user_push_channel_id) {
		this.user_push_channel_id = user_push_channel_id;
	}
	public String getUser_push_channel_id() {
		return this.user_push_channel_id;
	}
	public void setUser_self_recommend_code(String user_self_recommend_code) {
		this.user_self_recommend_code = user_self_recommend_code;
	}
	public String getUser_self_recommend_code() {
		return this.user_self_recommend_code;
	}
	public void setUser_recommend_code(String user_recommend_code) {
		this.user_recommend_code = user_recommend_code;
	}
	public String getUser_recommend_code() {
		return this.user_recommend_code;
	}
	public void setUser_emchat_name(String user_emchat_name) {
		this.user_emchat_name = user_emchat_name;
	}
	public String getUser_emchat_name() {
		return this.user_emchat_name;
	}
	public void setUser_birthday(String user_birthday) {
		this.user_birthday = user_birthday;
	}
	public String getUser_birthday() {
		return this.user_birthday;
	}
    /**
     * Stored as text, so any arithmetic or comparison with the next-level and current-level
     * figures needs parsing first: as numbers 900 is below 1200, but as strings "900" sorts after
     * "1200".
     */
    public void setUser_level_point(String user_level_point) {
        this.user_level_point = user_level_point;
    }
    
    public String getUser_level_point() {
        return this.user_level_point;
    }
    /**
     * Level id and level name are set separately, and updating one leaves the other as it was.
     */
    public void setUser_level(String user_level) {
        this.user_level = user_level;
    }
    public String getUser_level() {
        return this.user_level;
    }
    /**
     * Same text form as the current points: a remaining gap, such as 300 minus 120 giving 180,
     * exists only after both are parsed, and a non-numeric value makes that parsing throw.
     */
    public void setUser_next_level_need_point(String user_next_level_need_point) {
        this.user_next_level_need_point = user_next_level_need_point;
    }
    
    public String getUser_next_level_need_point() {
        return this.user_next_level_need_point;
    }
    public void setUser_level_name(String user_level_name) {
        this.user_level_name = user_level_name;
    }
    public String getUser_level_name() {
        return this.user_level_name;
    }
    public void setUser_last_level_point(String user_last_level_point) {
        this.user_last_level_point = user_last_level_point;
    }
    public String getUser_last_level_point() {
        return this.user_last_level_point;
    }
    public void setUser_no(String user_no) {
        this.user_no = user_no;
    }
    public String getUser_no() {
        return this.user_no;
    }
    public void setRow_number(String row_number) {
        this.row_number = row_number;
    }
    public String getRow_number() {
        return this.row_number;
    }
	/**
	 * Set independently of the profile fields above, and nothing here clears it when other user
	 * data changes.
	 */
	public void setFriend_alias(String friend_alias) {
		this.friend_alias = friend_alias;
	}
	public String getFriend_alias() {
		return this.friend_alias;
	}
	
}
