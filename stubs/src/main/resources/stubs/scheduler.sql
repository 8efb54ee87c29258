-- scheduler centre stand-in: its tasks (the year settlement task as seed)
CREATE TABLE IF NOT EXISTS task (
    id BIGINT NOT NULL PRIMARY KEY,
    tenant_id BIGINT,
    instance_id BIGINT,
    create_person VARCHAR(64),
    create_time DATETIME,
    update_person VARCHAR(64),
    update_time DATETIME,
    dr INT DEFAULT 0,
    app_code VARCHAR(64),
    biz_code VARCHAR(128),
    biz_name VARCHAR(255),
    params VARCHAR(1024),
    schedule_expression VARCHAR(128),
    shard_type VARCHAR(32),
    task_name VARCHAR(255),
    task_desc VARCHAR(255),
    status INT
);

INSERT IGNORE INTO task (id, tenant_id, instance_id, create_time, dr, app_code, biz_code, biz_name, schedule_expression, shard_type, task_name, status)
    VALUES (1, 1, 1, CURRENT_TIMESTAMP, 0, 'rebate-center', 'returnsQuotaYearSettlementEvent', '退货额度年度结算', '0 0 0 1 1 ? *', 'SINGLE', '退货额度年度结算', 1);
