/*
 * Models one attribute group of a goods item with its options, each option marked chosen or not.
 * Every field has a setter, so code builds these groups and flips an option's selected flag as the
 * user picks. Keeping one choice per group is up to the caller, because nothing here clears the
 * other options.
 */
package com.example.jiuyi.bean;

import java.util.List;

/** One attribute group of a goods item (e.g. colour) with its options. */
public class SkuBean {
    private String pop_id;
    private String pop_list_name;
    /**
     * The option list is null until setPopGoodses is called.
     */
    private List<PopGoods> popGoodses;

    public String getPop_id() {
        return pop_id;
    }

    public void setPop_id(String pop_id) {
        this.pop_id = pop_id;
    }

    public String getPop_list_name() {
        return pop_list_name;
    }

    public void setPop_list_name(String pop_list_name) {
        this.pop_list_name = pop_list_name;
    }

    public List<PopGoods> getPopGoodses() {
        return popGoodses;
    }

    public void setPopGoodses(List<PopGoods> popGoodses) {
        this.popGoodses = popGoodses;
    }

    /** An option of the group, and whether it is the chosen one. */
    public static class PopGoods {
        private String id;
        private String name;
        /**
         * This starts false for each new option, so nothing is chosen until setSelected(true) is
         * called.
         */
        private boolean selected;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
