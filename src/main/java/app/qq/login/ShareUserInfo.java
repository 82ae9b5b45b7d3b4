package app.qq.login;


/**
 * Define some information about the user who is being shared
 *
 */
public final class ShareUserInfo {
    /**
     * user id
     */
    public String uid;
    /**
     * Small head image
     */
    public String avatarSmall;
    /**
     * Large head image
     */
    public String avatarBig;
    /**
     * gender
     */
    public int gender;
    /**
     * User nickname
     */
    public String nickName;
    /**
     * province
     */
    public String province;
    /**
     * city
     */
    public String city;

    /**
     * Prints one "key=value" pair per line. The keys differ from the field names ("sex" for
     * gender, "avator" for the avatars), so anything that parses this output must use the printed
     * keys.
     */
    @Override
    public String toString() {

        StringBuilder buffer = new StringBuilder("sex=");
        buffer.append(gender).append("\n");
        buffer.append("nickName=").append(nickName).append("\n");
        buffer.append("uid=").append(uid).append("\n");
        buffer.append("avatorSmall=");
        buffer.append(avatarSmall).append("\n").append("avatorMiddle=").append((String) null);
        buffer.append("\n").append("avatorBig=").append(avatarBig).append("\n");
        buffer.append("province=").append(province).append("\n");
        buffer.append("city=");

        return buffer.append(city).append("\n").toString();
    }


}
