package yszj.ymm.values;

/**
 * A chat member; its data object {name, avatar} is parsed by hand and set.
 */
public class MembersValues {
    private String member;
    private MemeberDataValues memeberDataValues;

    public String getMember() {
        return member;
    }

    public MemeberDataValues getMemeberDataValues() {
        return memeberDataValues;
    }

    public void setMemeberDataValues(MemeberDataValues memeberDataValues) {
        this.memeberDataValues = memeberDataValues;
    }

    public static class MemeberDataValues {
        private String name;
        private String avatar;

        public String getName() {
            return name;
        }

        public String getAvatar() {
            return avatar;
        }
    }
}
