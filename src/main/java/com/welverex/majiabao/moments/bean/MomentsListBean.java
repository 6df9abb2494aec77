/*
 * Holds parsed moment data in two roles. As a response it carries the whole list of moments. As a
 * feed row it carries a slice of that list plus an item type, which the multi-type adapter reads
 * to pick the row layout. The nested ListBean holds one moment: author fields, image URLs, like
 * and comment counts, and its own CommentBean list. Counts and flags are kept as strings. Only the
 * like count, like flag, follow flag and comment count have setters, so those are the only moment
 * values that can change after parsing.
 */
package com.welverex.majiabao.moments.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * The data of api/Third.Moments/listMoments (a list of moments), and also one row of the feed
 * (up to three moments, with the row's item type; see ListUtils.splitList).
 */
public class MomentsListBean implements MultiItemEntity {

    /**
     * Null until setList runs or a value is parsed in. Nothing here defaults it to an empty list.
     */
    private List<ListBean> list;
    /**
     * Stays 0 unless set. ListUtils.splitList gives its rows 2 and 1 in turn, starting with 2.
     */
    private int itemType;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * Returns whatever setItemType stored, so an unset row reports 0.
     */
    @Override
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    /**
     * One moment.
     */
    public static class ListBean {

        private String id;
        private String uid;
        private String avatar;
        private String nickname;
        private String sex;
        private String age;
        private String content;
        /**
         * Image URLs of the moment. They may be null or empty, and no default is substituted.
         */
        private List<String> imgs;
        /**
         * Kept as text, so it must be parsed before any arithmetic. setLove_count replaces it
         * whole.
         */
        private String love_count;
        /**
         * "1" when the signed-in user likes this moment.
         */
        private String is_love;
        /**
         * "1" when the signed-in user follows the author.
         */
        private String is_attention;
        private String comment_num;
        private List<CommentBean> comment;
        private String create_at;
        /**
         * The row's paging cursor.
         */
        private String _request_id;

        public String getId() {
            return id;
        }

        public String getUid() {
            return uid;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getNickname() {
            return nickname;
        }

        public String getSex() {
            return sex;
        }

        public String getAge() {
            return age;
        }

        public String getContent() {
            return content;
        }

        public List<String> getImgs() {
            return imgs;
        }

        public String getLove_count() {
            return love_count;
        }

        public void setLove_count(String love_count) {
            this.love_count = love_count;
        }

        public String getIs_love() {
            return is_love;
        }

        /**
         * The flag is compared as a string, so a stored value other than "1" counts as not liked.
         */
        public void setIs_love(String is_love) {
            this.is_love = is_love;
        }

        public String getIs_attention() {
            return is_attention;
        }

        public void setIs_attention(String is_attention) {
            this.is_attention = is_attention;
        }

        public String getComment_num() {
            return comment_num;
        }

        public void setComment_num(String comment_num) {
            this.comment_num = comment_num;
        }

        public List<CommentBean> getComment() {
            return comment;
        }

        public String getCreate_at() {
            return create_at;
        }

        /**
         * The getter name keeps the field's leading underscore after "get".
         */
        public String get_request_id() {
            return _request_id;
        }

        /**
         * One comment on a moment.
         */
        public static class CommentBean {

            /**
             * Every comment field is read-only text with no setters.
             */
            private String id;
            private String avatar;
            private String nickname;
            private String content;
            private String create_at;

            public String getId() {
                return id;
            }

            public String getAvatar() {
                return avatar;
            }

            public String getNickname() {
                return nickname;
            }

            public String getContent() {
                return content;
            }

            public String getCreate_at() {
                return create_at;
            }
        }
    }
}
