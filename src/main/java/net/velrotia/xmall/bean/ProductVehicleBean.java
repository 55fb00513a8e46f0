/*
 * Holds the vehicle chosen in the product list filter as mutable make, model, year, engine and
 * transmission fields, each set separately through its setter. The copy constructor gives a caller
 * an independent snapshot, so either object can then be changed without affecting the other.
 */
package net.velrotia.xmall.bean;

/**
 * The vehicle chosen in the product list filter: make, model, year, engine and transmission (-1
 * ids when unset).
 */
public class ProductVehicleBean {
    /**
     * makeId alone is a boxed Integer and starts as null; the other ids are ints and start at 0
     * until a setter gives them a value.
     */
    private Integer makeId;
    private String makeName;
    private int modelId;
    private String modelName;
    private String year;
    private int engineId;
    private String engineCapacity;
    private int transmissionId;
    private String transmissionName;

    public ProductVehicleBean() {
    }

    /**
     * Copies every field by value; the Strings are immutable and the ids are numbers, so later
     * setter calls on either object never reach the other. Passing null throws
     * NullPointerException.
     */
    public ProductVehicleBean(ProductVehicleBean other) {
        this.makeId = other.makeId;
        this.makeName = other.makeName;
        this.modelId = other.modelId;
        this.modelName = other.modelName;
        this.year = other.year;
        this.engineId = other.engineId;
        this.engineCapacity = other.engineCapacity;
        this.transmissionId = other.transmissionId;
        this.transmissionName = other.transmissionName;
    }

    public Integer getMakeId() {
        return makeId;
    }

    public void setMakeId(Integer makeId) {
        this.makeId = makeId;
    }

    public String getMakeName() {
        return makeName;
    }

    public void setMakeName(String makeName) {
        this.makeName = makeName;
    }

    public int getModelId() {
        return modelId;
    }

    public void setModelId(int modelId) {
        this.modelId = modelId;
    }

    public String getModelName() {
        return modelName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public int getEngineId() {
        return engineId;
    }

    public void setEngineId(int engineId) {
        this.engineId = engineId;
    }

    public String getEngineCapacity() {
        return engineCapacity;
    }

    public void setEngineCapacity(String engineCapacity) {
        this.engineCapacity = engineCapacity;
    }

    public int getTransmissionId() {
        return transmissionId;
    }

    public void setTransmissionId(int transmissionId) {
        this.transmissionId = transmissionId;
    }

    public String getTransmissionName() {
        return transmissionName;
    }

    public void setTransmissionName(String transmissionName) {
        this.transmissionName = transmissionName;
    }
}
