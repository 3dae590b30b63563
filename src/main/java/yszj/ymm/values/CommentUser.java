/*
 * Read-only, serializable avatar and nickname pair; GoodesDetailsComment holds one as its author.
 */
package yszj.ymm.values;

import java.io.Serializable;

public class CommentUser implements Serializable {
    private String avatar;
    private String nickname;

    public String getAvatar() {
        return avatar;
    }

    public String getNickname() {
        return nickname;
    }
}
