-- 会员卡数据库结构，启动时建立缺少的表。列名与PO属性同名，视图的排序属性即为列名。
create table if not exists customer (
	id varchar(32) primary key,
	name varchar(50),
	telephone varchar(30),
	mobile varchar(30),
	email varchar(100),
	qq varchar(20),
	msn varchar(100),
	weibo varchar(100),
	birthday varchar(10),
	address varchar(200),
	remark varchar(200),
	image varchar(200),
	createTime varchar(19),
	introducerStaffId varchar(32)
);
create table if not exists card (
	cardNum varchar(32) primary key,
	expireDate varchar(10),
	cardStatus varchar(2),
	lockReason varchar(200),
	customerId varchar(32)
);
create table if not exists account_info (
	cardNum varchar(32) primary key,
	amount decimal(12,2) default 0,
	cardTransAmt decimal(12,2) default 0,
	cashTransAmt decimal(12,2) default 0,
	totalTransAmt decimal(12,2) default 0,
	rewards int default 0,
	deadLine varchar(19),
	lastUpdateDate varchar(19),
	status varchar(2)
);
create table if not exists sale (
	id int auto_increment primary key,
	cardNum varchar(32),
	transAmt decimal(12,2) default 0,
	orgPrice decimal(12,2) default 0,
	costRewards int default 0,
	acquireRewards int default 0,
	saleTime varchar(19)
);
create table if not exists staff (
	id varchar(32) primary key,
	name varchar(50)
);
