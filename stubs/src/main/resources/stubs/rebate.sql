-- standard rebate centre stand-in: its tables and a few seed rows (H2 in MySQL mode; MySQL takes the same)

CREATE TABLE IF NOT EXISTS balance (
    id BIGINT NOT NULL PRIMARY KEY, tenant_id BIGINT, instance_id BIGINT, create_person VARCHAR(64), create_time DATETIME,
    update_person VARCHAR(64), update_time DATETIME, dr INT DEFAULT 0,
    rebate_account_no VARCHAR(64), user_id BIGINT, user_name VARCHAR(128), user_type VARCHAR(32),
    balance DECIMAL(18, 2) DEFAULT 0, version INT DEFAULT 0, organization_id BIGINT, organization_name VARCHAR(128),
    belong_to VARCHAR(32)
);

CREATE TABLE IF NOT EXISTS rebate_order (
    id BIGINT NOT NULL PRIMARY KEY, tenant_id BIGINT, instance_id BIGINT, create_person VARCHAR(64), create_time DATETIME,
    update_person VARCHAR(64), update_time DATETIME, dr INT DEFAULT 0,
    rebate_no VARCHAR(64), type INT, status INT, category_id BIGINT, policy_id BIGINT, user_id BIGINT,
    user_name VARCHAR(128), user_type VARCHAR(32), organization_id BIGINT, organization_name VARCHAR(128),
    rebate_account_no VARCHAR(64), rebate_amount DECIMAL(18, 2), actual_amount DECIMAL(18, 2), balance DECIMAL(18, 2),
    use_effect_type INT, use_effect_num INT, effect_begin_time DATETIME, effect_end_time DATETIME, issue_time DATETIME,
    audit_time DATETIME, belong_to VARCHAR(32), remark VARCHAR(512), version INT DEFAULT 0
);

CREATE TABLE IF NOT EXISTS rebate_detail (
    id BIGINT NOT NULL PRIMARY KEY, tenant_id BIGINT, instance_id BIGINT, create_person VARCHAR(64), create_time DATETIME,
    update_person VARCHAR(64), update_time DATETIME, dr INT DEFAULT 0,
    rebate_account_no VARCHAR(64), user_id BIGINT, user_name VARCHAR(128), user_type VARCHAR(32), type VARCHAR(16),
    business_no VARCHAR(64), change_amount DECIMAL(18, 2), balance_snapshot DECIMAL(18, 2), expired_time DATETIME,
    remark VARCHAR(512)
);

CREATE TABLE IF NOT EXISTS rebate_use_log (
    id BIGINT NOT NULL PRIMARY KEY, tenant_id BIGINT, instance_id BIGINT, create_person VARCHAR(64), create_time DATETIME,
    update_person VARCHAR(64), update_time DATETIME, dr INT DEFAULT 0,
    rebate_no VARCHAR(64), order_no VARCHAR(64), business_no VARCHAR(64), change_type VARCHAR(32),
    rebate_use_amount DECIMAL(18, 2), old_order_balance DECIMAL(18, 2), new_order_balance DECIMAL(18, 2), remark VARCHAR(512)
);

CREATE TABLE IF NOT EXISTS category (
    id BIGINT NOT NULL PRIMARY KEY, tenant_id BIGINT, instance_id BIGINT, create_person VARCHAR(64), create_time DATETIME,
    update_person VARCHAR(64), update_time DATETIME, dr INT DEFAULT 0,
    code VARCHAR(64), name VARCHAR(128), parent_id BIGINT
);

CREATE TABLE IF NOT EXISTS policy (
    id BIGINT NOT NULL PRIMARY KEY, tenant_id BIGINT, instance_id BIGINT, create_person VARCHAR(64), create_time DATETIME,
    update_person VARCHAR(64), update_time DATETIME, dr INT DEFAULT 0,
    name VARCHAR(128), category_id BIGINT, use_effect_type INT, use_effect_num INT
);

CREATE TABLE IF NOT EXISTS attachment (
    id BIGINT NOT NULL PRIMARY KEY, tenant_id BIGINT, instance_id BIGINT, create_person VARCHAR(64), create_time DATETIME,
    update_person VARCHAR(64), update_time DATETIME, dr INT DEFAULT 0,
    business_id BIGINT, business_type INT, name VARCHAR(255), url VARCHAR(512)
);

CREATE TABLE IF NOT EXISTS rebate_order_audit (
    id BIGINT NOT NULL PRIMARY KEY, tenant_id BIGINT, instance_id BIGINT, create_person VARCHAR(64), create_time DATETIME,
    update_person VARCHAR(64), update_time DATETIME, dr INT DEFAULT 0,
    rebate_no VARCHAR(64), audit_status INT, audit_desc VARCHAR(512), audit_time DATETIME, auditor VARCHAR(64)
);

CREATE TABLE IF NOT EXISTS pre_settlement (
    id BIGINT NOT NULL PRIMARY KEY, tenant_id BIGINT, instance_id BIGINT, create_person VARCHAR(64), create_time DATETIME,
    update_person VARCHAR(64), update_time DATETIME, dr INT DEFAULT 0,
    user_id BIGINT, user_name VARCHAR(128), user_type VARCHAR(32), policy_id BIGINT, org_id BIGINT, org_name VARCHAR(128)
);

-- rebate-use rules by seller organisation and customer: type ALL/PRODUCT/GIFT/MATERIAL, black-listed sku ids comma-separated
CREATE TABLE IF NOT EXISTS rebate_use_rule (
    id BIGINT NOT NULL PRIMARY KEY, tenant_id BIGINT, instance_id BIGINT, create_person VARCHAR(64), create_time DATETIME,
    update_person VARCHAR(64), update_time DATETIME, dr INT DEFAULT 0,
    organization_id BIGINT, customer_id BIGINT, type VARCHAR(16), use_radio DECIMAL(10, 2), threshold_amount DECIMAL(18, 2),
    black_sku_ids VARCHAR(512)
);

CREATE TABLE IF NOT EXISTS gift_balance (
    id BIGINT NOT NULL PRIMARY KEY, tenant_id BIGINT, instance_id BIGINT, create_person VARCHAR(64), create_time DATETIME,
    update_person VARCHAR(64), update_time DATETIME, dr INT DEFAULT 0,
    customer_id BIGINT, customer_code VARCHAR(64), customer_name VARCHAR(128), organization_id BIGINT, balance DECIMAL(18, 2)
);

INSERT IGNORE INTO category (id, dr, code, name, parent_id) VALUES
    (1, 0, 'CAT1', '返利分类一', NULL), (2, 0, 'CAT11', '返利分类一一', 1), (3, 0, 'CAT111', '返利分类一一一', 2), (4, 0, 'CAT2', '返利分类二', NULL);

INSERT IGNORE INTO policy (id, dr, name, category_id, use_effect_type, use_effect_num) VALUES
    (1, 0, '年度返利政策', 1, 1, NULL), (2, 0, '季度返利政策', 2, 2, 3);

-- customer 101: one rule for the whole order; customer 102: product and gift rules; customer 103: none
INSERT IGNORE INTO rebate_use_rule (id, dr, organization_id, customer_id, type, use_radio, threshold_amount, black_sku_ids) VALUES
    (1, 0, 1, 101, 'ALL', 50, 100, '9001'), (2, 0, 1, 102, 'PRODUCT', 30, NULL, NULL), (3, 0, 1, 102, 'GIFT', NULL, NULL, NULL);
