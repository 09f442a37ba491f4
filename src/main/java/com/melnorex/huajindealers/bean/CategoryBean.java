/*
 * Holds a three-level product category tree. A top category has a name and an onechild list, and
 * each of those holds a twochild list of leaf entries with an id and a name. Only getters exist,
 * so values are set from outside this class.
 */
package com.melnorex.huajindealers.bean;

import java.util.List;

/**
 * @Description: 产品分类实体类
 */
public class CategoryBean {
    private String name;
    private List<OnechildEntity> onechild;

    public String getName() {
        return name;
    }

    public List<OnechildEntity> getOnechild() {
        return onechild;
    }

    public static class OnechildEntity {
        private String name;
        private List<TwochildEntity> twochild;

        public String getName() {
            return name;
        }

        public List<TwochildEntity> getTwochild() {
            return twochild;
        }

        /**
         * These leaf entries are what CategoryRightGridViewAdapter shows, by name.
         */
        public static class TwochildEntity {
            private String id;
            private String name;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }
        }
    }
}
