-- trade centre stand-in: orders waiting for payment and their offline pay records

CREATE TABLE IF NOT EXISTS trade_order (
    id BIGINT NOT NULL PRIMARY KEY,
    tenant_id BIGINT,
    instance_id BIGINT,
    create_person VARCHAR(64),
    create_time DATETIME,
    update_person VARCHAR(64),
    update_time DATETIME,
    dr INT DEFAULT 0,
    order_no VARCHAR(64),
    customer_id BIGINT,
    order_trade_status VARCHAR(32),
    pay_amount DECIMAL(18, 2)
);

CREATE TABLE IF NOT EXISTS pay_record (
    id BIGINT NOT NULL PRIMARY KEY,
    tenant_id BIGINT,
    instance_id BIGINT,
    create_person VARCHAR(64),
    create_time DATETIME,
    update_person VARCHAR(64),
    update_time DATETIME,
    dr INT DEFAULT 0,
    pay_no VARCHAR(64),
    order_no VARCHAR(64),
    pay_amount DECIMAL(18, 2),
    pay_time DATETIME,
    confirm_time DATETIME,
    audit_status VARCHAR(32)
);

INSERT INTO trade_order (id, dr, order_no, customer_id, order_trade_status, pay_amount) VALUES
    (1, 0, 'SO101', 101, 'WAIT_PAY', 100.00),
    (2, 0, 'SO102', 102, 'WAIT_PAY', 200.00),
    (3, 0, 'SO103', 101, 'PAID', 300.00);
