/*
 * Holds a list of product reviews, each with a creation time, text, author nickname, title and a
 * rating split into price, cost and quality scores.
 */
package com.melnorex.huajindealers.bean;

import java.util.List;

/**
 * @Description: 评论列表实体类
 */
public class ReviewsListBean {
    /**
     * Stays null if never set, so callers need to check it before iterating.
     */
    private List<ReviewsEntity> reviews;

    public List<ReviewsEntity> getReviews() {
        return reviews;
    }

    public static class ReviewsEntity {
        private String create_time;
        private String detail;
        private String nickname;
        private String title;
        private RatingEntity rating;

        public String getCreate_time() {
            return create_time;
        }

        public String getDetail() {
            return detail;
        }

        public String getNickname() {
            return nickname;
        }

        public String getTitle() {
            return title;
        }

        public RatingEntity getRating() {
            return rating;
        }

        /**
         * The three scores are ints, so an absent score reads as 0, while the review's string
         * fields read as null.
         */
        public static class RatingEntity {
            private int price;
            private int cost;
            private int quality;

            public int getPrice() {
                return price;
            }

            public int getCost() {
                return cost;
            }

            public int getQuality() {
                return quality;
            }
        }
    }
}
