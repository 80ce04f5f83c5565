package app.choose.contract;

/**
 * Chooses which list the picker shows; passed to ChooseView.setScope.
 */
public enum ChooseScope {

    Main, // 主界面
    Organization, // 查看组织
    Range, // 查看范围
    MyDept, // 查看我的部门
    PublicGroup, // 查看公共群组
    MyGroup, // 查看我的群组
    ChatGroup // 查看讨论组
}
