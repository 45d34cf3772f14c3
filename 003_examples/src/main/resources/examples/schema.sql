-- The tables of the example entity beans (bean-managed persistence), in the server's database.

-- examples.jconnector.simple.AccountBean
CREATE TABLE IF NOT EXISTS accounts (
  id VARCHAR(64) PRIMARY KEY,
  balance DOUBLE PRECISION NOT NULL
);

-- examples.ejb.extensions.readMostly.StockBean (reads) and StockWriterBean (writes)
CREATE TABLE IF NOT EXISTS stocks (
  symbol VARCHAR(16) PRIMARY KEY,
  price DOUBLE PRECISION NOT NULL,
  volume BIGINT NOT NULL,
  high52 DOUBLE PRECISION NOT NULL,
  low52 DOUBLE PRECISION NOT NULL
);
