/*
 * Response model whose data is a list of Category beans, with nothing added.
 */
package net.velrotia.xmall.vo;

import java.util.List;
import net.velrotia.xmall.bean.Category;

public class CategoryVO extends BaseVO {

    private List<Category> data;

    public List<Category> getData() {
        return data;
    }
}
