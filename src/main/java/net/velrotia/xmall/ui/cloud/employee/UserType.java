/*
 * Maps each staff role between a server key and its display label. Two linear lookups over
 * values() return 未知 when nothing matches.
 */
package net.velrotia.xmall.ui.cloud.employee;

enum UserType{
    BOSS("boss","老板"),
    SENIOR_MT("seniorMaintainer","高级技师"),
    MIDDLE_MT("middleMaintainer","中级技师"),
    MT_ASSISANT("maintainerAssistant","技师助理"),
    PURCHASER("purchaser","采购"),
    FINANCER("financer","财务"),
    WAREHOUSER("warehouser","库管员");
    String key;
    String name;

    public static String getNameByKey(String key){
        for(int i=0;i<values().length;i++){
            if(values()[i].key.equals(key)){
                return values()[i].name;
            }
        }
        return "未知";
    }

    /**
     * Uses an exact string match. A null name never equals a label, so it falls through to 未知, as
     * in getNameByKey.
     */
    public static String getKeyByName(String name){
        for(int i=0;i<values().length;i++){
            if(values()[i].name.equals(name)){
                return values()[i].key;
            }
        }
        return "未知";
    }

    UserType(String key,String name){
        this.key=key;
        this.name=name;
    }
}
