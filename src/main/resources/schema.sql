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

-- returns quota
CREATE TABLE IF NOT EXISTS returns_quota_account (
    id BIGINT NOT NULL PRIMARY KEY,
    tenant_id BIGINT,
    instance_id BIGINT,
    create_person VARCHAR(64),
    create_time DATETIME,
    update_person VARCHAR(64),
    update_time DATETIME,
    dr INT DEFAULT 0,
    customer_id BIGINT,
    general_returns_quota DECIMAL(18, 2),
    advance_quota DECIMAL(18, 2),
    advance_unback_quota DECIMAL(18, 2)
);

CREATE TABLE IF NOT EXISTS returns_quota (
    id BIGINT NOT NULL PRIMARY KEY,
    tenant_id BIGINT,
    instance_id BIGINT,
    create_person VARCHAR(64),
    create_time DATETIME,
    update_person VARCHAR(64),
    update_time DATETIME,
    dr INT DEFAULT 0,
    returns_quota_account_id BIGINT,
    customer_id BIGINT,
    customer_name VARCHAR(128),
    customer_code VARCHAR(64),
    status INT,
    start_date DATETIME,
    end_date DATETIME,
    carry_down_date DATETIME,
    year_initial_quota DECIMAL(18, 2),
    year_initial_advance_quota DECIMAL(18, 2),
    year_initial_usable_advance_quota DECIMAL(18, 2),
    year_end_quota DECIMAL(18, 2),
    year_end_advance_quota DECIMAL(18, 2),
    year_end_usable_advance_quota DECIMAL(18, 2),
    order_amount DECIMAL(18, 2),
    cumsum_general_quota DECIMAL(18, 2),
    cumsum_advance_quota DECIMAL(18, 2),
    cumsum_usable_quota DECIMAL(18, 2),
    cumsum_used_quota DECIMAL(18, 2)
);

CREATE TABLE IF NOT EXISTS returns_quota_detail (
    id BIGINT NOT NULL PRIMARY KEY,
    tenant_id BIGINT,
    instance_id BIGINT,
    create_person VARCHAR(64),
    create_time DATETIME,
    update_person VARCHAR(64),
    update_time DATETIME,
    dr INT DEFAULT 0,
    returns_quota_id BIGINT,
    quota_type INT,
    quota_adjust_before DECIMAL(18, 2),
    quota_adjust DECIMAL(18, 2),
    quota_adjust_after DECIMAL(18, 2),
    change_type INT,
    business_type INT,
    relation_order VARCHAR(64),
    change_time DATETIME,
    scale DECIMAL(10, 4),
    remarks VARCHAR(512),
    attachment_url VARCHAR(512)
);

CREATE TABLE IF NOT EXISTS returns_quota_config_special (
    id BIGINT NOT NULL PRIMARY KEY,
    tenant_id BIGINT,
    instance_id BIGINT,
    create_person VARCHAR(64),
    create_time DATETIME,
    update_person VARCHAR(64),
    update_time DATETIME,
    dr INT DEFAULT 0,
    customer_id BIGINT,
    scale DECIMAL(10, 2)
);

-- offline balance accounts, flows and bills

CREATE TABLE IF NOT EXISTS offline_balance_account (
    id BIGINT NOT NULL PRIMARY KEY,
    tenant_id BIGINT,
    instance_id BIGINT,
    create_person VARCHAR(64),
    create_time DATETIME,
    update_person VARCHAR(64),
    update_time DATETIME,
    dr INT DEFAULT 0,
    customer_id BIGINT,
    customer_code VARCHAR(64),
    customer_name VARCHAR(128),
    customer_company VARCHAR(128),
    merchant_id BIGINT,
    account_code VARCHAR(64),
    account_balance DECIMAL(18, 2),
    account_status VARCHAR(32),
    agent_use VARCHAR(32),
    agent_view VARCHAR(32)
);

CREATE TABLE IF NOT EXISTS offline_balance_flow (
    id BIGINT NOT NULL PRIMARY KEY,
    tenant_id BIGINT,
    instance_id BIGINT,
    create_person VARCHAR(64),
    create_time DATETIME,
    update_person VARCHAR(64),
    update_time DATETIME,
    dr INT DEFAULT 0,
    offline_balance_account_id BIGINT,
    relation_no VARCHAR(64),
    flow_budget_type VARCHAR(32),
    flow_trade_type VARCHAR(32),
    before_amount DECIMAL(18, 2),
    change_amount DECIMAL(18, 2),
    after_amount DECIMAL(18, 2),
    change_time DATETIME
);

CREATE TABLE IF NOT EXISTS offline_balance_bill (
    id BIGINT NOT NULL PRIMARY KEY,
    tenant_id BIGINT,
    instance_id BIGINT,
    create_person VARCHAR(64),
    create_time DATETIME,
    update_person VARCHAR(64),
    update_time DATETIME,
    dr INT DEFAULT 0,
    bill_code VARCHAR(64),
    bill_type VARCHAR(32),
    bill_date DATETIME,
    bill_source VARCHAR(32),
    business_content VARCHAR(64),
    customer_id BIGINT,
    customer_code VARCHAR(64),
    customer_name VARCHAR(128),
    merchant_id BIGINT,
    offline_balance_account_id BIGINT,
    amount DECIMAL(18, 2),
    relation_no VARCHAR(64),
    audit_status VARCHAR(32),
    audit_time DATETIME,
    audit_user_id BIGINT,
    audit_user_name VARCHAR(64),
    audit_opinion VARCHAR(255),
    offline_balance_flow_id BIGINT,
    receipt_records_no VARCHAR(64),
    import_status INT
);
