/*
 * Holds two logistics timelines for an order as a tree of getter-only beans: the data payload
 * splits into backLogisticsLogs and logisticsLogs, whose entries carry a title, subtitles, an
 * operation time kept as text, and image lists. Nothing here assigns the private fields, so every
 * value stays null until something outside fills them. Each getter hands back the stored
 * reference, lists included, so a caller that edits a returned list edits the bean itself.
 */
package net.velrotia.xmall.vo;

import java.util.List;

public class OrderLogisticsInfoVO extends BaseVO {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<BackLogisticsLogsBean> backLogisticsLogs;
        private List<LogisticsLogsBean> logisticsLogs;

        public List<BackLogisticsLogsBean> getBackLogisticsLogs() {
            return backLogisticsLogs;
        }

        public List<LogisticsLogsBean> getLogisticsLogs() {
            return logisticsLogs;
        }

        /**
         * An entry of the back timeline; unlike LogisticsLogsBean it has a third subtitle with its
         * own value list, and either value list stays null unless filled.
         */
        public static class BackLogisticsLogsBean {

            private String title;
            private String subTitle1;
            private String optTime;
            private List<SubTitle2ValuesBean> subTitle2Values;
            private String subTitle2;
            private String subTitle3;
            private List<SubTitle3ValuesBean> subTitle3Values;
            private List<String> goodsImg;

            public String getTitle() {
                return title;
            }

            public String getSubTitle1() {
                return subTitle1;
            }

            public String getOptTime() {
                return optTime;
            }

            public List<SubTitle2ValuesBean> getSubTitle2Values() {
                return subTitle2Values;
            }

            public String getSubTitle2() {
                return subTitle2;
            }

            public String getSubTitle3() {
                return subTitle3;
            }

            public List<SubTitle3ValuesBean> getSubTitle3Values() {
                return subTitle3Values;
            }

            public List<String> getGoodsImg() {
                return goodsImg;
            }

            /**
             * A value row shown under a subtitle; isXiuXiuLogistics is a String, so callers
             * compare its text rather than test a boolean, and no set of allowed values is
             * enforced here.
             */
            public static class SubTitle2ValuesBean {

                private String name;
                private String isXiuXiuLogistics;
                private String no;
                private String img;

                public String getName() {
                    return name;
                }

                public String getIsXiuXiuLogistics() {
                    return isXiuXiuLogistics;
                }

                public String getNo() {
                    return no;
                }

                public String getImg() {
                    return img;
                }
            }

            /**
             * Adds no members, so a third-subtitle row has exactly the name, isXiuXiuLogistics, no
             * and img fields of SubTitle2ValuesBean and can be passed wherever that type is
             * expected.
             */
            public static class SubTitle3ValuesBean extends SubTitle2ValuesBean {
            }
        }

        public static class LogisticsLogsBean {

            private String title;
            private String subTitle1;
            private String optTime;
            private String subTitle2;
            /**
             * Reuses the back timeline's row type, so rows from both timelines share one shape.
             */
            private List<BackLogisticsLogsBean.SubTitle2ValuesBean> subTitle2Values;
            private List<String> goodsImg;

            public String getTitle() {
                return title;
            }

            public String getSubTitle1() {
                return subTitle1;
            }

            public String getOptTime() {
                return optTime;
            }

            public String getSubTitle2() {
                return subTitle2;
            }

            public List<BackLogisticsLogsBean.SubTitle2ValuesBean> getSubTitle2Values() {
                return subTitle2Values;
            }

            public List<String> getGoodsImg() {
                return goodsImg;
            }
        }
    }
}
