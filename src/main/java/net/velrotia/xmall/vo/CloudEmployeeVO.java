/*
 * Response model listing employees, each with an id, a name and a user type name.
 */
package net.velrotia.xmall.vo;

import java.io.Serializable;
import java.util.List;

public class CloudEmployeeVO extends BaseVO {

    private List<DataEntity> data;

    public List<DataEntity> getData() {
        return data;
    }

    /**
     * Implements Serializable so that an entry can be written with Java serialization, for example
     * as a Serializable extra.
     */
    public static class DataEntity implements Serializable {

        private int id;
        private String name;
        private String userTypeName;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getUserTypeName() {
            return userTypeName;
        }
    }
}
