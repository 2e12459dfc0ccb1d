#!/bin/sh
# 启动会员卡管理系统。设置（Java系统属性，可在命令行追加 -D... 覆盖）：
#   cftcard.db.url        数据库，默认为安装目录下 data/cftcard（H2，AUTO_SERVER=TRUE 允许另一进程同时查看）
#   cftcard.menu.indexes  显示的菜单序号，逗号分隔（会员信息 21，消费汇总 26）
HERE=$(cd "$(dirname "$0")" && pwd)
exec java -Dcftcard.db.url="jdbc:h2:$HERE/data/cftcard;AUTO_SERVER=TRUE" -Dcftcard.menu.indexes=21,26 "$@" \
	-jar "$HERE/org.eclipse.equinox.launcher.jar" -install "$HERE" -configuration "$HERE/configuration" \
	-data "$HERE/workspace" -application cftcard.server.application -nosplash -consoleLog -clean -clearPersistedState
