/*
 * Maps a paged list of entries. The outer data holds a result code, a page giving the total page
 * count, and the entries, each with id, link, title, image, logo and like state. Only likeCount
 * and isLike have setters, so the like count and like flag are the only parts that can change
 * after an entry is built.
 */
package com.sellerix.wallet.model.entry;

import java.util.List;

public class CandyModel {
    private DataBeanX data;

    public DataBeanX getData() {
        return data;
    }

    public static class DataBeanX {
        private String resultCode;
        private PageBean page;
        private List<DataBean> data;

        public String getResultCode() {
            return resultCode;
        }

        public PageBean getPage() {
            return page;
        }

        public List<DataBean> getData() {
            return data;
        }

        public static class PageBean {
            /**
             * A primitive int, so a reply without a page count reads as 0 pages.
             */
            private int totalPage;

            public int getTotalPage() {
                return totalPage;
            }
        }

        public static class DataBean {
            private String candyId;
            private String url;
            private String title;
            private String image;
            private String logo;
            private int likeCount;
            /**
             * The like flag is an int with no getter in this class, so it can only be written,
             * through setIsLike.
             */
            private int isLike;

            public String getCandyId() {
                return candyId;
            }

            public String getUrl() {
                return url;
            }

            public String getTitle() {
                return title;
            }

            public String getImage() {
                return image;
            }

            public String getLogo() {
                return logo;
            }

            public int getLikeCount() {
                return likeCount;
            }

            /**
             * Stores the count as given with no bounds check, so a caller adjusting it by one must
             * keep it from going negative.
             */
            public void setLikeCount(int likeCount) {
                this.likeCount = likeCount;
            }

            public void setIsLike(int isLike) {
                this.isLike = isLike;
            }
        }
    }
}
