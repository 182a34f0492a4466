-- Data of the service replacement. Times are relative to today, so every date bar's first range
-- holds rows. API rows: each section/key's statements, run in SEQ order with :name taken from the
-- request (tagmap, tagset's 字段名/字段值 rows, value); the first statement finding nothing gives
-- the set FAIL_NAME.
INSERT INTO COMPANY VALUES ('华东商砼集团', 'HD001', 'https://private.example:9080/MobileServices.ashx');
INSERT INTO APP_VERSION VALUES (1, 'https://mobile.example:9080/apk/ccipmobile.apk');
INSERT INTO USERS VALUES (1, '张三', '123456', 1, '华东商砼'), (2, '李四', '654321', 1, '华东商砼');
INSERT INTO BOARD VALUES ('华东商砼', '产量趋势', '成本对比');
INSERT INTO CATALOG VALUES
    ('报表', '采购', '采购明细', 'button_buy_bg', '#1e5aaa', '日'),
    ('报表', '生产', '生产日报', 'button_produce_bg', '#28823c', '日'),
    ('报表', '销售', '销售月报', 'button_sale_bg', '#c86414', '月'),
    ('报表', '消耗', '材料消耗', 'button_consume_bg', '#783c96', '月'),
    ('报表', '财务', '财务年报', 'button_finance_bg', '#007878', '年'),
    ('图表', '产量', '产量趋势', 'button_yield_bg', '#46641e', '月'),
    ('图表', '产值', '产值构成', 'button_output_value_bg', '#8c5028', '月'),
    ('图表', '成本', '成本对比', 'button_cost_bg', '#b42828', '月'),
    ('图表', '利润', '利润分析', 'button_profit_bg', '#967800', '年'),
    ('图表', '原材料', '原材料消耗', 'button_material_bg', '#505a6e', '月');
INSERT INTO MODULE VALUES (1, '报表', NULL, 3, NULL), (2, '报表', 1, 3, '报表'), (3, '图表', 1, 3, '图表');
INSERT INTO BUTTON VALUES
    (2, '采购', NULL, 'false', 0, 0, 1, 1), (2, '生产', NULL, 'false', 0, 1, 1, 1), (2, '销售', NULL, 'false', 0, 2, 1, 1),
    (2, '消耗', NULL, 'false', 1, 0, 1, 1), (2, '财务', NULL, 'false', 1, 1, 1, 1),
    (3, '产量', NULL, 'false', 0, 0, 1, 1), (3, '产值', NULL, 'false', 0, 1, 1, 1), (3, '成本', NULL, 'false', 0, 2, 1, 1),
    (3, '利润', NULL, 'false', 1, 0, 1, 1), (3, '原材料', NULL, 'false', 1, 1, 1, 1);
INSERT INTO RECORDS (ENTERPRISE_ID, KIND, TIME, ITEM, QUANTITY, MONEY, COST) VALUES
    (1, '采购', DATEADD(HOUR, 9, CAST(CURRENT_DATE AS TIMESTAMP)), '水泥', 120, 48000, 0),
    (1, '采购', DATEADD(HOUR, 10, CAST(CURRENT_DATE AS TIMESTAMP)), '砂', 300, 24000, 0),
    (1, '采购', DATEADD(HOUR, 11, CAST(CURRENT_DATE AS TIMESTAMP)), '石子', 260, 20800, 0),
    (1, '采购', DATEADD(DAY, -1, DATEADD(HOUR, 9, CAST(CURRENT_DATE AS TIMESTAMP))), '水泥', 100, 40000, 0),
    (1, '采购', DATEADD(MONTH, -1, DATEADD(HOUR, 9, CAST(CURRENT_DATE AS TIMESTAMP))), '水泥', 90, 36000, 0),
    (1, '采购', DATEADD(YEAR, -1, DATEADD(HOUR, 9, CAST(CURRENT_DATE AS TIMESTAMP))), '砂', 200, 16000, 0),
    (1, '生产', DATEADD(HOUR, 9, CAST(CURRENT_DATE AS TIMESTAMP)), 'C30', 180, 72000, 54000),
    (1, '生产', DATEADD(HOUR, 14, CAST(CURRENT_DATE AS TIMESTAMP)), 'C40', 90, 43200, 32400),
    (1, '生产', DATEADD(DAY, -1, DATEADD(HOUR, 9, CAST(CURRENT_DATE AS TIMESTAMP))), 'C30', 150, 60000, 45000),
    (1, '生产', DATEADD(MONTH, -1, DATEADD(HOUR, 9, CAST(CURRENT_DATE AS TIMESTAMP))), 'C25', 120, 43200, 33600),
    (1, '生产', DATEADD(YEAR, -1, DATEADD(HOUR, 9, CAST(CURRENT_DATE AS TIMESTAMP))), 'C30', 100, 38000, 30000),
    (1, '销售', DATEADD(HOUR, 10, CAST(CURRENT_DATE AS TIMESTAMP)), '城建一公司', 120, 52800, 36000),
    (1, '销售', DATEADD(HOUR, 15, CAST(CURRENT_DATE AS TIMESTAMP)), '路桥集团', 80, 40000, 28800),
    (1, '销售', DATEADD(DAY, -1, DATEADD(HOUR, 10, CAST(CURRENT_DATE AS TIMESTAMP))), '城建一公司', 100, 44000, 30000),
    (1, '销售', DATEADD(MONTH, -1, DATEADD(HOUR, 10, CAST(CURRENT_DATE AS TIMESTAMP))), '路桥集团', 60, 30000, 21600),
    (1, '消耗', DATEADD(HOUR, 12, CAST(CURRENT_DATE AS TIMESTAMP)), '水泥', 95, 0, 0),
    (1, '消耗', DATEADD(HOUR, 12, CAST(CURRENT_DATE AS TIMESTAMP)), '砂', 210, 0, 0),
    (1, '消耗', DATEADD(HOUR, 12, CAST(CURRENT_DATE AS TIMESTAMP)), '石子', 230, 0, 0),
    (1, '消耗', DATEADD(DAY, -1, DATEADD(HOUR, 12, CAST(CURRENT_DATE AS TIMESTAMP))), '水泥', 80, 0, 0),
    (1, '消耗', DATEADD(MONTH, -1, DATEADD(HOUR, 12, CAST(CURRENT_DATE AS TIMESTAMP))), '水泥', 70, 0, 0),
    (1, '财务', DATEADD(HOUR, 16, CAST(CURRENT_DATE AS TIMESTAMP)), '货款回收', 0, 60000, 0),
    (1, '财务', DATEADD(HOUR, 16, CAST(CURRENT_DATE AS TIMESTAMP)), '材料付款', 0, 0, 45000),
    (1, '财务', DATEADD(YEAR, -1, DATEADD(HOUR, 16, CAST(CURRENT_DATE AS TIMESTAMP))), '货款回收', 0, 50000, 0);
INSERT INTO NOTICE VALUES
    (1, '冬季施工通知', '气温低于5度时混凝土须加防冻剂。', DATEADD(DAY, -2, CAST(CURRENT_DATE AS TIMESTAMP))),
    (2, '系统升级公告', '本周六晚系统升级，暂停服务两小时。', DATEADD(HOUR, 8, CAST(CURRENT_DATE AS TIMESTAMP)));
INSERT INTO HELP VALUES
    (1, '如何查看报表', '在报表页点击类别按钮，再选择报表，可用日期栏切换时间段。', DATEADD(DAY, -30, CAST(CURRENT_DATE AS TIMESTAMP))),
    (2, '如何修改密码', '在更多页点击修改密码，输入原密码和两次新密码。', DATEADD(DAY, -30, CAST(CURRENT_DATE AS TIMESTAMP)));
INSERT INTO FEEDBACK (COMPANY_CODE, TITLE, CONTENT, EDIT_TIME) VALUES
    ('HD001', '报表加载慢', '月报打开需要十几秒。', DATEADD(DAY, -3, CAST(CURRENT_DATE AS TIMESTAMP))),
    ('ZZ009', '其他集团的反馈', '不应出现在本集团列表中。', DATEADD(DAY, -3, CAST(CURRENT_DATE AS TIMESTAMP)));
INSERT INTO MESSAGES (ID, USER_ID, TITLE, C1, C3, TARGET, TARGET_ID) VALUES
    (1, 1, '新订单待审批', '城建一公司 C30 120方', '今天 09:30', 'OrderTable', '11'),
    (2, 1, '工程项目变更', '路桥集团 工地地址变更', '昨天 16:00', 'ProjectTable', '5'),
    (3, 2, '李四的消息', '不应出现在张三的列表中', '今天 10:00', 'OrderTable', '12');

INSERT INTO API VALUES ('系统', '企业认证', 1, NULL, NULL, NULL,
    $$SELECT PRIVATE_URL FROM COMPANY WHERE NAME = :企业名称 AND CODE = :企业代码$$);
INSERT INTO API VALUES ('系统', '版本', 1, NULL, NULL, NULL,
    $$SELECT CAST(VERSION_CODE AS VARCHAR) AS "版本号", URL AS "下载地址" FROM APP_VERSION$$);
INSERT INTO API VALUES ('系统', '登录', 1, '用户', '登录', 'PasswordError',
    $$SELECT CAST(ID AS DOUBLE) AS "USER_ID", NAME AS "USER_NAME", CAST(ENTERPRISE_ID AS DOUBLE) AS "ENTERPRISE_ID",
    ENTERPRISE_NAME AS "ENTERPRISE_NAME" FROM USERS
    WHERE NAME = :用户名称 AND PASSWORD = :用户密码 AND ENTERPRISE_NAME = :企业名称$$);
INSERT INTO API VALUES ('系统', '登录', 2, '图表列表', NULL, NULL,
    $$SELECT LEFT_CHART AS "左图", RIGHT_CHART AS "右图" FROM BOARD WHERE ENTERPRISE_NAME = :企业名称$$);
INSERT INTO API SELECT '系统', '登录', 3 + ROWNUM(), CATEGORY, NULL, NULL,
    'SELECT NAME AS "表名称", ICON AS "图标", COLOR AS "背景色", PERIOD AS "查询周期" FROM CATALOG WHERE CATEGORY = ''' || CATEGORY || ''''
    FROM (SELECT DISTINCT KIND, CATEGORY FROM CATALOG ORDER BY KIND DESC, CATEGORY);
INSERT INTO API VALUES ('系统', '登录', 20, 'module', NULL, NULL,
    $$SELECT ID AS "id", NAME AS "name", PARENT_ID AS "parentID", COLUMN_COUNT AS "columnCount", SHOW_TITLE AS "showTitle"
    FROM MODULE ORDER BY ID$$);
INSERT INTO API VALUES ('系统', '登录', 21, 'button', NULL, NULL,
    $$SELECT M_ID AS "mID", NAME AS "name", SHOW_TITLE AS "showTitle", IS_HIDE AS "isHide", ROW_NO AS "rowNumber",
    COLUMN_NO AS "columnNumber", ROW_SPAN AS "rowSpan", COLUMN_SPAN AS "columnSpan" FROM BUTTON$$);
INSERT INTO API VALUES ('心跳', '用户', 1, NULL, NULL, NULL,
    $$INSERT INTO HEARTBEAT (COMPANY_CODE, USER_NAME, DEVICE, VAL) VALUES (:企业代码, :用户名称, :设备编号, :value)$$);

INSERT INTO API VALUES ('报表', '采购明细', 1, '采购明细', '采购明细', NULL,
    $$SELECT ITEM AS "材料", TIME AS "时间", QUANTITY AS "数量", MONEY AS "金额" FROM RECORDS
    WHERE KIND = '采购' AND ENTERPRISE_ID = :组织ID AND TIME BETWEEN :开始时间 AND :结束时间 ORDER BY TIME$$);
INSERT INTO API VALUES ('报表', '生产日报', 1, '生产日报', '生产日报', NULL,
    $$SELECT ITEM AS "强度等级", SUM(QUANTITY) AS "方量", SUM(MONEY) AS "产值" FROM RECORDS
    WHERE KIND = '生产' AND ENTERPRISE_ID = :组织ID AND TIME BETWEEN :开始时间 AND :结束时间 GROUP BY ITEM ORDER BY ITEM$$);
INSERT INTO API VALUES ('报表', '销售月报', 1, '销售月报', '销售月报', NULL,
    $$SELECT ITEM AS "客户", SUM(QUANTITY) AS "方量", SUM(MONEY) AS "金额" FROM RECORDS
    WHERE KIND = '销售' AND ENTERPRISE_ID = :组织ID AND TIME BETWEEN :开始时间 AND :结束时间 GROUP BY ITEM ORDER BY ITEM$$);
INSERT INTO API VALUES ('报表', '材料消耗', 1, '材料消耗', '材料消耗', NULL,
    $$SELECT ITEM AS "材料", SUM(QUANTITY) AS "用量" FROM RECORDS
    WHERE KIND = '消耗' AND ENTERPRISE_ID = :组织ID AND TIME BETWEEN :开始时间 AND :结束时间 GROUP BY ITEM ORDER BY ITEM$$);
INSERT INTO API VALUES ('报表', '财务年报', 1, '财务年报', '财务年报', NULL,
    $$SELECT ITEM AS "科目", SUM(MONEY) AS "收入", SUM(COST) AS "支出" FROM RECORDS
    WHERE KIND = '财务' AND ENTERPRISE_ID = :组织ID AND TIME BETWEEN :开始时间 AND :结束时间 GROUP BY ITEM ORDER BY ITEM$$);

INSERT INTO API VALUES ('图表', '产量趋势', 1, '产量趋势', 'LINE', NULL,
    $$SELECT '产量', FORMATDATETIME(TIME, 'MM-dd'), SUM(QUANTITY) FROM RECORDS WHERE KIND = '生产'
    AND TIME BETWEEN COALESCE(:开始时间, '1900-01-01 00:00:00') AND COALESCE(:结束时间, '2999-12-31 23:59:59')
    GROUP BY FORMATDATETIME(TIME, 'MM-dd') ORDER BY 2$$);
INSERT INTO API VALUES ('图表', '产值构成', 1, '产值构成', 'PIE', NULL,
    $$SELECT '产值', ITEM, SUM(MONEY) FROM RECORDS WHERE KIND = '生产'
    AND TIME BETWEEN COALESCE(:开始时间, '1900-01-01 00:00:00') AND COALESCE(:结束时间, '2999-12-31 23:59:59')
    GROUP BY ITEM ORDER BY ITEM$$);
INSERT INTO API VALUES ('图表', '成本对比', 1, '成本对比', 'BAR', NULL,
    $$SELECT S, ITEM, V FROM (SELECT '产值' AS S, ITEM, SUM(MONEY) AS V FROM RECORDS WHERE KIND = '生产'
    AND TIME BETWEEN COALESCE(:开始时间, '1900-01-01 00:00:00') AND COALESCE(:结束时间, '2999-12-31 23:59:59') GROUP BY ITEM
    UNION ALL SELECT '成本', ITEM, SUM(COST) FROM RECORDS WHERE KIND = '生产'
    AND TIME BETWEEN COALESCE(:开始时间, '1900-01-01 00:00:00') AND COALESCE(:结束时间, '2999-12-31 23:59:59') GROUP BY ITEM)
    ORDER BY S DESC, ITEM$$);
INSERT INTO API VALUES ('图表', '利润分析', 1, '利润分析', 'BAR', NULL,
    $$SELECT '利润', FORMATDATETIME(TIME, 'yyyy-MM'), SUM(MONEY - COST) FROM RECORDS WHERE KIND = '销售'
    AND TIME BETWEEN COALESCE(:开始时间, '1900-01-01 00:00:00') AND COALESCE(:结束时间, '2999-12-31 23:59:59')
    GROUP BY FORMATDATETIME(TIME, 'yyyy-MM') ORDER BY 2$$);
INSERT INTO API VALUES ('图表', '原材料消耗', 1, '原材料消耗', 'PIE', NULL,
    $$SELECT '消耗', ITEM, SUM(QUANTITY) FROM RECORDS WHERE KIND = '消耗'
    AND TIME BETWEEN COALESCE(:开始时间, '1900-01-01 00:00:00') AND COALESCE(:结束时间, '2999-12-31 23:59:59')
    GROUP BY ITEM ORDER BY ITEM$$);
INSERT INTO API VALUES ('看板', '看板数据', 1, '采购', '看板数据', NULL,
    $$SELECT ITEM AS "名称", SUM(QUANTITY) AS "数值" FROM RECORDS
    WHERE KIND = '采购' AND ENTERPRISE_ID = :组织ID AND TIME >= CURRENT_DATE GROUP BY ITEM ORDER BY ITEM$$);
INSERT INTO API VALUES ('看板', '看板数据', 2, '销售', NULL, NULL,
    $$SELECT ITEM AS "名称", SUM(QUANTITY) AS "数值" FROM RECORDS
    WHERE KIND = '销售' AND ENTERPRISE_ID = :组织ID AND TIME >= CURRENT_DATE GROUP BY ITEM ORDER BY ITEM$$);
INSERT INTO API VALUES ('看板', '看板数据', 3, '其它', NULL, NULL,
    $$SELECT '今日生产方量' AS "名称", COALESCE(SUM(QUANTITY), 0) AS "数值" FROM RECORDS
    WHERE KIND = '生产' AND ENTERPRISE_ID = :组织ID AND TIME >= CURRENT_DATE
    UNION ALL SELECT '今日销售金额', COALESCE(SUM(MONEY), 0) FROM RECORDS
    WHERE KIND = '销售' AND ENTERPRISE_ID = :组织ID AND TIME >= CURRENT_DATE$$);

INSERT INTO API VALUES ('更多', '公告', 1, '公告', '公告', NULL,
    $$SELECT ID AS "ID", TITLE AS "Title", EDIT_TIME AS "EditTime", CONTENT AS "Content" FROM NOTICE
    WHERE CAST(:ID AS INT) IS NULL OR ID = CAST(:ID AS INT) ORDER BY EDIT_TIME DESC$$);
INSERT INTO API VALUES ('更多', '使用帮助', 1, '使用帮助', '使用帮助', NULL,
    $$SELECT ID AS "ID", TITLE AS "Title", EDIT_TIME AS "EditTime", CONTENT AS "Content" FROM HELP
    WHERE CAST(:ID AS INT) IS NULL OR ID = CAST(:ID AS INT) ORDER BY ID$$);
INSERT INTO API VALUES ('更多', '问题反馈', 1, '问题反馈', '问题反馈', NULL,
    $$SELECT ID AS "ID", TITLE AS "Title", EDIT_TIME AS "EditTime", CONTENT AS "Content" FROM FEEDBACK
    WHERE COMPANY_CODE = :企业代码 AND (CAST(:ID AS INT) IS NULL OR ID = CAST(:ID AS INT)) ORDER BY ID DESC$$);
INSERT INTO API VALUES ('更多', '意见建议', 1, NULL, '反馈成功', '反馈失败',
    $$INSERT INTO FEEDBACK (COMPANY_CODE, TITLE, CONTENT, EDIT_TIME) VALUES (:企业代码, :Title, :Content, CURRENT_TIMESTAMP)$$);
INSERT INTO API VALUES ('更多', '修改密码', 1, NULL, '修改成功', '原密码不正确',
    $$UPDATE USERS SET PASSWORD = :新密码 WHERE ID = CAST(:用户ID AS INT) AND PASSWORD = :原密码$$);
INSERT INTO API VALUES ('消息', '列表', 1, '消息', '消息', NULL,
    $$SELECT ID AS "ID", TITLE AS "标题", C1 AS "内容一", CASE WHEN IS_READ THEN '已读' ELSE '未读' END AS "内容二",
    C3 AS "内容三", CAST(NULL AS VARCHAR) AS "内容四", TARGET AS "内容五", TARGET_ID AS "内容六" FROM MESSAGES
    WHERE USER_ID = CAST(:用户ID AS INT) ORDER BY ID$$);
INSERT INTO API VALUES ('消息', '已读', 1, NULL, 'OK', NULL,
    $$UPDATE MESSAGES SET IS_READ = TRUE
    WHERE USER_ID = CAST(:用户ID AS INT) AND LOCATE(',' || ID || ',', ',' || :单据ID || ',') > 0$$);

INSERT INTO CUSTOMERS VALUES (1, '城建一公司'), (2, '路桥集团'), (3, '地铁三标段');
INSERT INTO GRADES VALUES (25, 'C25'), (30, 'C30'), (40, 'C40');
INSERT INTO ORDERS VALUES
    (11, 'DD0011', 1, 30, 120, DATEADD(HOUR, 9, CAST(CURRENT_DATE AS TIMESTAMP)), '泵送', '待审批', '张三', NULL),
    (12, 'DD0012', 2, 40, 80, DATEADD(HOUR, 15, CAST(CURRENT_DATE AS TIMESTAMP)), NULL, '已审批', '李四', '王五'),
    (13, 'DD0013', 3, 25, 60, DATEADD(DAY, -20, CAST(CURRENT_DATE AS TIMESTAMP)), NULL, '待审批', '张三', NULL);
INSERT INTO TASKS VALUES (1, '城建一公司 C30'), (2, '路桥集团 C40'), (3, '地铁三标段 C25');
INSERT INTO CARS VALUES
    (1, 1, '沪A1001', '赵师傅', '13800000001', 'C30', 12, '装料', 2, '装料中', 31.20, 121.40, NULL, NULL),
    (2, 1, '沪A1002', '钱师傅', '13800000002', 'C30', 12, '去工地', 4, '运输中', 31.22, 121.45, NULL, NULL),
    (3, 1, '沪A1003', '孙师傅', '13800000003', 'C30', 10, '卸料', 5, '卸料中', 31.25, 121.50, NULL, NULL),
    (4, 1, '沪A1004', '李师傅', '13800000004', 'C30', 12, '回站', 6, '返回中', 31.21, 121.43, NULL, NULL),
    (5, 2, '沪A2001', '周师傅', '13800000005', 'C40', 8, '去工地', 4, '运输中', 31.30, 121.30, NULL, NULL);
INSERT INTO TRIPS VALUES
    ('赵师傅', '沪A1001', DATEADD(HOUR, 8, CAST(CURRENT_DATE AS TIMESTAMP)), 12),
    ('赵师傅', '沪A1001', DATEADD(HOUR, 11, CAST(CURRENT_DATE AS TIMESTAMP)), 12),
    ('赵师傅', '沪A1001', DATEADD(DAY, -1, DATEADD(HOUR, 9, CAST(CURRENT_DATE AS TIMESTAMP))), 10),
    ('钱师傅', '沪A1002', DATEADD(HOUR, 9, CAST(CURRENT_DATE AS TIMESTAMP)), 12);
INSERT INTO STATIONS VALUES ('一号搅拌站', 31.18, 121.38), ('二号搅拌站', 31.28, 121.52);

INSERT INTO API VALUES ('列表', '订单', 1, '订单', '订单', NULL,
    $$SELECT o.ID AS "ID", ORDER_NO AS "订单号", c.NAME AS "客户", VOLUME AS "方量", POUR_TIME AS "浇筑时间", STATE AS "状态"
    FROM ORDERS o JOIN CUSTOMERS c ON c.ID = o.CUSTOMER_ID
    WHERE (CAST(:只看自己 AS VARCHAR) IS NULL OR OPERATOR = :用户名称) AND (CAST(:列表类型 AS VARCHAR) IS NULL OR STATE = :列表类型)
    AND POUR_TIME BETWEEN COALESCE(:开始时间, '1900-01-01 00:00:00') AND COALESCE(:结束时间, '2999-12-31 23:59:59') ORDER BY o.ID$$);
INSERT INTO API VALUES ('查询', '订单', 1, '订单', '订单', NULL,
    $$SELECT ID AS "ID", ORDER_NO AS "OrderNo", CUSTOMER_ID AS "CustomerID", GRADE AS "Grade", POUR_TIME AS "PourTime",
    REMARK AS "Remark" FROM ORDERS WHERE ID = CAST(:ID AS INT)$$);
INSERT INTO API VALUES ('订单', '编辑', 1, NULL, '保存成功', '保存失败',
    $$UPDATE ORDERS SET CUSTOMER_ID = CAST(:CustomerID AS INT), GRADE = CAST(:Grade AS INT),
    POUR_TIME = CAST(:PourTime AS TIMESTAMP), REMARK = :Remark WHERE ID = CAST(:ID AS INT) AND :Flag = '修改'$$);
INSERT INTO API VALUES ('订单', '编辑', 2, NULL, NULL, NULL,
    $$INSERT INTO ORDERS (ID, ORDER_NO, CUSTOMER_ID, GRADE, VOLUME, POUR_TIME, REMARK, STATE, OPERATOR)
    SELECT NEXT VALUE FOR ORDER_SEQ, :OrderNo, CAST(:CustomerID AS INT), CAST(:Grade AS INT), 0, CAST(:PourTime AS TIMESTAMP),
    :Remark, '待审批', :用户名称 FROM DUAL WHERE :Flag IN ('新增', '复制新增')$$);
INSERT INTO API VALUES ('订单', '订单号', 1, NULL, NULL, NULL,
    $$SELECT 'DD' || FORMATDATETIME(CURRENT_DATE, 'yyyyMMdd') || LPAD(CAST(NEXT VALUE FOR ORDER_SEQ AS VARCHAR), 4, '0')$$);
INSERT INTO API VALUES ('订单', '基础数据', 1, '客户', '基础数据', NULL, $$SELECT ID AS "ID", NAME AS "名称" FROM CUSTOMERS ORDER BY ID$$);
INSERT INTO API VALUES ('订单', '基础数据', 2, '强度等级', NULL, NULL, $$SELECT ID AS "ID", NAME AS "名称" FROM GRADES ORDER BY ID$$);
INSERT INTO API VALUES ('编辑', '删除', 1, NULL, '删除成功', '删除失败',
    $$DELETE FROM ORDERS WHERE :表名 = '订单' AND LOCATE(',' || ID || ',', ',' || :单据ID || ',') > 0$$);
INSERT INTO API VALUES ('浏览', '订单', 1, '订单', '订单', '单据不存在',
    $$SELECT o.ID AS "ID", ORDER_NO AS "订单号", c.NAME AS "客户", g.NAME AS "强度等级", VOLUME AS "方量",
    POUR_TIME AS "浇筑时间", STATE AS "状态" FROM ORDERS o JOIN CUSTOMERS c ON c.ID = o.CUSTOMER_ID
    LEFT JOIN GRADES g ON g.ID = o.GRADE WHERE o.ID = CAST(:单据ID AS INT)$$);
INSERT INTO API VALUES ('审批', '审批', 1, NULL, '审批成功', '审批失败',
    $$UPDATE ORDERS SET STATE = '已审批', APPROVER = :用户名称
    WHERE :单据类型 = '订单' AND ID = CAST(:单据ID AS INT) AND STATE = '待审批'$$);
INSERT INTO API VALUES ('审批', '审核', 1, NULL, '审核成功', '审核失败',
    $$UPDATE ORDERS SET STATE = '已审核' WHERE :单据类型 = '订单' AND ID = CAST(:单据ID AS INT) AND STATE = '已审批'$$);
INSERT INTO API VALUES ('审批', '弃审', 1, NULL, '弃审成功', '弃审失败',
    $$UPDATE ORDERS SET STATE = '待审批', APPROVER = NULL
    WHERE :单据类型 = '订单' AND ID = CAST(:单据ID AS INT) AND STATE IN ('已审批', '已审核')$$);
INSERT INTO API VALUES ('通知', '待审批', 1, '待审批', '待审批', NULL,
    $$SELECT ID AS "ID", ORDER_NO AS "订单号", OPERATOR AS "制单人" FROM ORDERS WHERE STATE = '待审批' ORDER BY ID$$);
INSERT INTO API VALUES ('统计', '订单', 1, '订单统计', '订单统计', NULL,
    $$SELECT STATE AS "状态", COUNT(*) AS "单数", SUM(VOLUME) AS "方量" FROM ORDERS
    WHERE FORMATDATETIME(POUR_TIME, 'yyyy-MM-dd') LIKE :时间段 || '%' GROUP BY STATE ORDER BY STATE$$);
INSERT INTO API VALUES ('定位', '车辆位置', 1, '车辆位置', '车辆位置', NULL,
    $$SELECT CAR_NO AS "车号", DRIVER AS "司机", LAT AS "纬度", LNG AS "经度" FROM CARS ORDER BY CAR_NO$$);
INSERT INTO API VALUES ('定位', '更新位置', 1, NULL, 'OK', '未找到车辆',
    $$UPDATE CARS SET LAT = CAST(:纬度 AS DOUBLE), LNG = CAST(:经度 AS DOUBLE) WHERE DRIVER = :职员姓名$$);
INSERT INTO API VALUES ('定位', '搅拌站位置', 1, '搅拌站位置', '搅拌站位置', NULL,
    $$SELECT NAME AS "名称", LAT AS "纬度", LNG AS "经度" FROM STATIONS ORDER BY NAME$$);
INSERT INTO API VALUES ('车队', '任务看板', 1, 'Task', '任务看板', NULL,
    $$SELECT ID AS "ID", NAME AS "任务单名称" FROM TASKS ORDER BY ID$$);
INSERT INTO API VALUES ('车队', '任务看板', 2, 'Car', NULL, NULL,
    $$SELECT TASK_ID AS "任务单ID", CAR_NO AS "车号", DRIVER AS "司机", PHONE AS "联系电话", GRADE AS "强度等级",
    VOLUME AS "方量", FLOW_MARK AS "流程标记", FLOW_STATE AS "流程状态", CAR_STATE AS "车辆状态" FROM CARS ORDER BY CAR_NO$$);
INSERT INTO API VALUES ('车队', '调度信息', 1, '调度信息', '调度信息', NULL,
    $$SELECT t.NAME AS "任务单名称", COUNT(c.ID) AS "车辆数", COALESCE(SUM(c.VOLUME), 0) AS "方量"
    FROM TASKS t LEFT JOIN CARS c ON c.TASK_ID = t.ID GROUP BY t.ID, t.NAME ORDER BY t.ID$$);
INSERT INTO API VALUES ('车队', '工作量统计', 1, '工作量统计', '工作量统计', NULL,
    $$SELECT CAR_NO AS "车号", COUNT(*) AS "车次", SUM(VOLUME) AS "方量" FROM TRIPS
    WHERE DRIVER = :职员姓名 AND TIME BETWEEN :开始日期 AND :结束日期 GROUP BY CAR_NO$$);
INSERT INTO API VALUES ('车队', '本车信息', 1, '本车信息', '本车信息', '未找到车辆',
    $$SELECT c.CAR_NO AS "车号", c.TASK_ID AS "任务单ID", t.NAME AS "任务单名称", c.CAR_STATE AS "车辆状态"
    FROM CARS c JOIN TASKS t ON t.ID = c.TASK_ID WHERE c.DRIVER = :职员姓名$$);
INSERT INTO API VALUES ('车队', '签到', 1, NULL, '签到成功', '签到失败',
    $$UPDATE CARS SET ARRIVE_TIME = CURRENT_TIMESTAMP, CAR_STATE = '已到达'
    WHERE TASK_ID = CAST(:单据ID AS INT) AND DRIVER = :职员姓名 AND ARRIVE_TIME IS NULL$$);
INSERT INTO API VALUES ('车队', '签离', 1, NULL, '签离成功', '签离失败',
    $$UPDATE CARS SET LEAVE_TIME = CURRENT_TIMESTAMP, CAR_STATE = '已离开'
    WHERE TASK_ID = CAST(:单据ID AS INT) AND DRIVER = :职员姓名 AND ARRIVE_TIME IS NOT NULL AND LEAVE_TIME IS NULL$$);
