insert into T_DEPARTMENT (ID, CODE, NAME) values
('1', '410100000000', '信息通信处');

-- 人员"0"供服务状态检测读取
insert into T_PERSON (ID, CODE, NAME, THEME, DEPARTMENT_ID) values
('0', 'system', '系统', 'default', '1'),
('1', 'admin', '管理员', 'blue', '1');

insert into T_MENU (ID, PARENT_ID, CODE, NAME, LINK_PAGE) values
('1', null, 'APP_MANAGER', '应用管理', 'app/appManager/default/index'),
('2', null, 'DINFO_CONFIG', '设备信息配置', 'syms/dinfoSysConfig/index');

-- 外部服务地址指向本机（stubs/ 中的替身，端口8090）
insert into T_SYSTEM_CONFIG (ID, NAME, CODE, CONFIG_VALUE, NOTE, TYPE) values
('100', '系统主题', 'systemTheme', 'default', null, null),
('101', '文件服务器地址', 'FAST_DFS_SERVER_URL', 'http://localhost:8090/files', null, null),
('102', 'MDP服务器地址', 'MDP_SERVER_URL', 'http://localhost:8090', null, null),
('103', 'MDP应用标签接口', 'MDP_APP_ZJBB', '/appManagerControl/setAppLabel.do', null, null),
('104', '漫游中心地址', 'APP_ROAM_CENTER_URL', 'http://localhost:8090', null, null),
('105', '统一认证服务器地址', 'UAS_SERVER_URL', 'http://localhost:8090', null, null),
('106', '推送服务器地址', 'MSG_PUSH_SERVER_URL', 'http://localhost:8090', null, null),
('107', '设备信息是否分流', '-Dinfo_IS_DIVERSION_COM', '1', '1分流，0不分流', null),
('108', '设备信息是否分人员类型', '-Dinfo_IS_DIVERSION_PERSONTYPE', '1', '1分类型，0不分类型', null),
('200', '设备信息', '-Dinfo', null, null, null),
('203', 'VPN地址', 'dinfo.vpnHost', 'vpn.cm.example.org', 'VPN服务器域名', '200'),
('202', '心跳间隔（秒）', 'dinfo.heartbeat', '60', null, '200'),
('201', 'APN名称', 'dinfo.apn', 'cmnet', '接入点', '200'),
('210', '设备信息（辅警）', '-Dinfo_FJ', null, null, null),
('213', 'VPN地址', 'dinfo.vpnHost', 'vpn-fj.cm.example.org', 'VPN服务器域名', '210'),
('212', '心跳间隔（秒）', 'dinfo.heartbeat', '60', null, '210'),
('211', 'APN名称', 'dinfo.apn', 'cmnet-fj', '接入点', '210'),
('220', '设备信息（电信）', '-Dinfo_DX', null, null, null),
('223', 'VPN地址', 'dinfo.vpnHost', 'vpn.ct.example.org', 'VPN服务器域名', '220'),
('222', '心跳间隔（秒）', 'dinfo.heartbeat', '60', null, '220'),
('221', 'APN名称', 'dinfo.apn', 'ctnet', '接入点', '220'),
('230', '设备信息（联通）', '-Dinfo_LT', null, null, null),
('233', 'VPN地址', 'dinfo.vpnHost', 'vpn.cu.example.org', 'VPN服务器域名', '230'),
('232', '心跳间隔（秒）', 'dinfo.heartbeat', '60', null, '230'),
('231', 'APN名称', 'dinfo.apn', '3gnet', '接入点', '230'),
('240', '设备信息（电信辅警）', '-Dinfo_DX_FJ', null, null, null),
('243', 'VPN地址', 'dinfo.vpnHost', 'vpn-fj.ct.example.org', 'VPN服务器域名', '240'),
('242', '心跳间隔（秒）', 'dinfo.heartbeat', '60', null, '240'),
('241', 'APN名称', 'dinfo.apn', 'ctnet-fj', '接入点', '240'),
('250', '设备信息（联通辅警）', '-Dinfo_LT_FJ', null, null, null),
('253', 'VPN地址', 'dinfo.vpnHost', 'vpn-fj.cu.example.org', 'VPN服务器域名', '250'),
('252', '心跳间隔（秒）', 'dinfo.heartbeat', '60', null, '250'),
('251', 'APN名称', 'dinfo.apn', '3gnet-fj', '接入点', '250'),
('260', '设备信息（第三方）', '-Dinfo_THIRD', null, null, null),
('261', '第三方平台地址', 'dinfo.thirdUrl', 'https://third.example.org', null, '260');

insert into T_COMMON_CODE (CODE, NAME, TYPE) values
('android.permission.CAMERA', '拍照', 'ANDROID_PERMISSION'),
('android.permission.INTERNET', '访问网络', 'ANDROID_PERMISSION'),
('android.permission.ACCESS_FINE_LOCATION', '精确定位', 'ANDROID_PERMISSION'),
('android.permission.READ_CONTACTS', '读取联系人', 'ANDROID_PERMISSION');
