-- rebate centre tables (H2 in MySQL mode; MySQL takes the same statements)

CREATE TABLE IF NOT EXISTS discount_apportion_config (
    id BIGINT NOT NULL PRIMARY KEY,
    tenant_id BIGINT,
    instance_id BIGINT,
    create_person VARCHAR(64),
    create_time DATETIME,
    update_person VARCHAR(64),
    update_time DATETIME,
    dr INT DEFAULT 0,
    org_id BIGINT,
    apportion_type INT
);

CREATE TABLE IF NOT EXISTS returns_quota_config_general (
    id BIGINT NOT NULL PRIMARY KEY,
    tenant_id BIGINT,
    instance_id BIGINT,
    create_person VARCHAR(64),
    create_time DATETIME,
    update_person VARCHAR(64),
    update_time DATETIME,
    dr INT DEFAULT 0,
    org_id BIGINT,
    scale DECIMAL(10, 2),
    year_date VARCHAR(8)
);
