/*
 * Holds a single recognised name, which can be read but not set.
 */
package cn.fennotix.hanfeng.bean;

//身份证识别结果
public class CardUserInfo {
    private String name;

    public String getName() {
        return name;
    }
}
