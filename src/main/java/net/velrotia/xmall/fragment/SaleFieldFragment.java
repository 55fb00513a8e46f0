/*
 * Shows one section of a SaleFieldData as a plain text list. resolveData turns the data into a
 * Gson JSON tree, takes the field named by key and flattens it into strings in items. The
 * ArrayAdapter built in onCreateView displays those strings. resolveData can run before or after
 * the view exists, because items outlives the adapter and the adapter is notified only when
 * present.
 */
package net.velrotia.xmall.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.velrotia.xmall.vo.SaleFieldVO;

/**
 * One tab of the sales-permission screen: the entries of one section of the permission info, one
 * row each.
 */
public class SaleFieldFragment extends Fragment {

    private final List<String> items = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    /**
     * The two arguments are not used; the content comes through resolveData.
     */
    public static SaleFieldFragment newInstance(String param1, String param2) {
        return new SaleFieldFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(getActivity());
        adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, items);
        listView.setAdapter(adapter);
        return listView;
    }

    /**
     * Shows the section of data named key (its field name, e.g. "commPmsInfo").
     */
    public void resolveData(String key, SaleFieldVO.SaleFieldData data) {
        items.clear();
        // Null data, or a key naming no field, gives null and an empty list; default Gson leaves
        // null fields out of the tree, so a null section is simply absent.
        JsonElement section = data == null ? null : new Gson().toJsonTree(data).getAsJsonObject().get(key);
        // An array gives one row per element; any other non-null value gives a single row.
        if (section != null && section.isJsonArray()) {
            for (JsonElement element : section.getAsJsonArray()) {
                items.add(text(element));
            }
        } else if (section != null && !section.isJsonNull()) {
            items.add(text(section));
        }
        // adapter is null until onCreateView runs; the rows wait in items until then.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds one row. A primitive becomes its string, and an object becomes its primitive members
     * joined by two spaces in entry order. Anything else becomes raw JSON text. For example,
     * {"name":"A","level":2,"tags":[1]} gives "A  2".
     */
    private static String text(JsonElement element) {
        if (element.isJsonPrimitive()) {
            return element.getAsString();
        }
        if (element.isJsonObject()) {
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, JsonElement> entry : ((JsonObject) element).entrySet()) {
                if (entry.getValue().isJsonPrimitive()) {
                    // The separator is added only once something is written, so a row never starts
                    // with spaces.
                    sb.append(sb.length() > 0 ? "  " : "").append(entry.getValue().getAsString());
                }
            }
            return sb.toString();
        }
        return element.toString();
    }
}
