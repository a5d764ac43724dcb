create table T_DEPARTMENT (
	ID varchar(32) primary key,
	CODE varchar(64),
	NAME varchar(128)
);

create table T_PERSON (
	ID varchar(32) primary key,
	CODE varchar(64),
	NAME varchar(128),
	THEME varchar(32),
	DEPARTMENT_ID varchar(32)
);

create table T_MENU (
	ID varchar(32) primary key,
	PARENT_ID varchar(32),
	CODE varchar(64),
	NAME varchar(128),
	LINK_PAGE varchar(256)
);

-- TYPE 为父配置的ID
create table T_SYSTEM_CONFIG (
	ID varchar(32) primary key,
	NAME varchar(128),
	CODE varchar(64),
	CONFIG_VALUE varchar(512),
	NOTE varchar(256),
	TYPE varchar(32)
);

create table T_COMMON_CODE (
	CODE varchar(128),
	NAME varchar(128),
	TYPE varchar(64)
);

create table T_OPERATE_LOG (
	ID bigint auto_increment primary key,
	PERSON_CODE varchar(64),
	PERSON_NAME varchar(128),
	DEPARTMENT_CODE varchar(64),
	DEPARTMENT_NAME varchar(128),
	LOGIN_IP varchar(64),
	OPERATE_TYPE int,
	OPERATE_RESULT int,
	OPERATE_CONTENT varchar(512),
	OPERATE_OBJECT varchar(256),
	NOTE varchar(256),
	MENU_CODE varchar(64),
	MENU_NAME varchar(128),
	OPERATE_TIME timestamp default current_timestamp
);
