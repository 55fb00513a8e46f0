/*
 * Describes one entry in HotModelVO's list: a make id and name, a model id and name, a logo string
 * and a title.
 */
package net.velrotia.xmall.vo;

public class HotVehicleModeVO {

    private String logo;
    /**
     * The ids are ints and read 0 when never set.
     */
    private int makeId;
    private String makeName;
    private int modelId;
    private String modelName;
    private String title;

    public String getLogo() {
        return logo;
    }

    public int getMakeId() {
        return makeId;
    }

    public String getMakeName() {
        return makeName;
    }

    public int getModelId() {
        return modelId;
    }

    public String getModelName() {
        return modelName;
    }

    public String getTitle() {
        return title;
    }
}
